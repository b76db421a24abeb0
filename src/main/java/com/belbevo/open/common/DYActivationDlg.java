/*
 * Gates play behind an activation code. showActivation first looks in default SharedPreferences
 * under "ACTIVATION_CODE" for a stored "accountId;code" pair, and if it matches the accountId in
 * the JSON param it reports SUCC with that code and opens no dialog. Otherwise a non-cancelable
 * dialog collects a code and sends it, with every param key except url, in a GET through
 * DYHttpMgr. When the response's data.things is "login", the handler reports SUCC, stores the pair
 * and dismisses. The listener, param and prefs are static fields set by showActivation, so it must
 * run before any click.
 */
package com.belbevo.open.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevo.common.DYCommon;
import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYHttpMgr;
import com.belbevo.hyrj.mi.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DYActivationDlg extends Dialog implements View.OnClickListener, TextWatcher {

    private static SharedPreferences mPrefs;
    /**
     * Script listener id for the pending activation; -1 once a result has been reported.
     */
    private static int mListener = -1;
    private static JSONObject mObjParam;

    /**
     * Blocks extra clicks while a request is in flight; each failure path clears it, while success
     * dismisses the dialog instead.
     */
    protected boolean mLoading = false;
    /**
     * Code last submitted, kept so the async response handler can report it and store it with the
     * account.
     */
    private static String CACHE_CODE = "";

    private EditText mEditCode = null;
    private TextView mTextTip = null;

    public static void showActivation(int listener, String param)
    {
        mListener = listener;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(BelbeVo.theActivity);
        mObjParam = new JSONObject();
        try {
            // getString throws when accountId is absent, which lands in the catch below.
            mObjParam = new JSONObject(param);
            String accountId = mObjParam.getString("accountId");
            String activeCode = mPrefs.getString("ACTIVATION_CODE", "");
            String[] arrCode = activeCode.split(";");
            // The stored value must split into exactly two parts and its account must match
            // case-insensitively: "abc;1234" with accountId "ABC" reports code "1234". An empty
            // store gives [""], length 1, so it misses.
            if (activeCode.trim().length() > 0 && arrCode.length == 2 && accountId.equalsIgnoreCase(arrCode[0])) {
                JSONObject retObj = new JSONObject();
                try {
                    retObj.put("code", arrCode[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DYCommon.notifyScriptListener("SUCC", retObj.toString(), mListener);
                mListener = -1;
                return;
            }
        } catch (JSONException e) {
            // 有可能未传递参数，则弹窗
            Toast.makeText(BelbeVo.theActivity, R.string.null_code_param, Toast.LENGTH_SHORT).show();
        }

        // Reached on a cache miss and also after a JSON error, so the dialog still opens when
        // param is missing or lacks accountId; a param that does not parse leaves no url, so a click
        // then sends nothing.
        Dialog aDlg = new DYActivationDlg(BelbeVo.theActivity, R.style.dy_dialog_style);
        aDlg.show();
    }

    public DYActivationDlg(Context context, int theme) {
        super(context, theme);
        initDialog();
    }

    private void initDialog()
    {
        setContentView(R.layout.dy_activation);
        // Non-cancelable, so the back key and outside touches do not close it; only a successful
        // activation dismisses it.
        setCancelable(false); // 强制激活

        findViewById(R.id.btn_active).setOnClickListener(this);

        mEditCode = (EditText) findViewById(R.id.code_input);
        mEditCode.addTextChangedListener(this);

        mTextTip = (TextView) findViewById(R.id.error_tip);
        mTextTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mLoading) return;

        String inputCode = mEditCode.getEditableText().toString();
        // Whitespace-only input shows the tip and sends nothing, but a non-blank code is sent
        // untrimmed.
        if (inputCode.trim().length() <= 0) {
            mTextTip.setVisibility(View.VISIBLE);
            mTextTip.setText(R.string.dysdk_active_title);
            return;
        }
        mLoading = true;
        mLoading = true;
        CACHE_CODE = inputCode;

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("code", inputCode);
        // 添加所有参数到map中（除url）
        String url = "";
        try {
            url = mObjParam.getString("url");
            // 必须带有accountId
            mObjParam.getString("accountId");
            Iterator<String> itKeys = mObjParam.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                // The url key is skipped case-insensitively, so it is used as the endpoint and
                // never sent as a query value.
                if (!key.equalsIgnoreCase("url"))
                    mapParam.put(key, mObjParam.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoading = false;
            return;
        }
        DYHttpMgr.get(url, mapParam, new DYHttpMgr.DYHttpHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Network failure re-enables the button and leaves the dialog open for another
                // try.
                if (msg.what == DYHttpMgr.ON_RESP_FAIL) {
                    mLoading = false;
                    Toast.makeText(BelbeVo.theActivity, R.string.dysdk_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                String retStr = getRespData();
                // 解析
                try {
                    // Keeps only the text from the first "{" to the last "}" and strips every
                    // backslash, so cb({\"errorCode\":0}) becomes {"errorCode":0}; a reply with no
                    // brace throws and reaches the catch below.
                    retStr = retStr.substring(retStr.indexOf("{"), retStr.lastIndexOf("}")+1);
                    retStr = retStr.replaceAll("\\\\", "");
                    JSONObject retObj = new JSONObject(retStr);
                    // optInt yields 0 when errorCode is absent, so a reply without it is treated
                    // as success.
                    if (retObj.optInt("errorCode") != 0) {
                        String errMsg = retObj.optString("errorMsg");
                        Toast.makeText(BelbeVo.theActivity, errMsg, Toast.LENGTH_SHORT).show();
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(errMsg);
                        mLoading = false;
                        return;
                    }
                    // 成功返回
                    JSONObject dataObj = retObj.optJSONObject("data");
                    if (dataObj != null) {
                        String things = dataObj.optString("things");
                        // Only things equal to "login" completes activation; any other success
                        // body falls through and leaves the dialog open.
                        if (things.equalsIgnoreCase("login")) {
                            JSONObject ret = new JSONObject();
                            String openId = "";
                            try {
                                ret.put("code", CACHE_CODE);
                                openId = mObjParam.getString("accountId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DYCommon.notifyScriptListener("SUCC", ret.toString(), mListener);
                            mListener = -1;
                            // 输出
                            mPrefs.edit().putString("ACTIVATION_CODE", openId + ";" + CACHE_CODE).commit();
                            Toast.makeText(BelbeVo.theActivity, R.string.dysdk_active_success, Toast.LENGTH_SHORT).show();

                            DYActivationDlg.this.dismiss(); // 成功之后退出
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 失败了
                    e.printStackTrace();
                }

                // Reached after a parse error or a non-login success, so the user can submit
                // again.
                mLoading = false;
            }
        });
    }

    /**
     * super cancels only a cancelable dialog, and initDialog made this one non-cancelable, so back
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        // 不允许点击返回
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the previous error tip.
        mTextTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
