/*
 * Implements DYLoginMgr.DYLoginHandler on MiCommplatform. init and login share mListener as a busy
 * marker: a call made before the previous one reports fails at once on its own listener. Init
 * reports success without SDK work, login maps miLogin's result code to DYLoginMgr callbacks, and
 * logout reports success with listener -1 and never calls the SDK.
 */
package com.belbevo.open.common;

import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYLoginMgr;
import com.belbevo.common.DYThreadHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DYLoginHandlerOpen implements DYLoginMgr.DYLoginHandler {

    private static DYLoginHandlerOpen mInstance = null;
    public static DYLoginHandlerOpen getInstance()
    {
        if (mInstance == null) {
            mInstance = new DYLoginHandlerOpen();
        }
        return mInstance;
    }
    public DYLoginHandlerOpen()
    {
    }

    private int mListener = -1;
    private int mAuthListener = -1;

    @Override
    public void init(String param, int listener) {
        if (mListener != -1) {
            DYLoginMgr.onInitFail(param, listener);
            return ;
        }
        mListener = listener;
        DYThreadHelper.runOnUIThread(mInstance, "doInit", param);
    }
    public void doInit(String param)
    {
        sdkInit(param);
    }

    @Override
    public void login(String param, int listener) {
        if (mListener != -1) {
            DYLoginMgr.onLoginFail(param, listener);
            return ;
        }
        mListener = listener;
        DYThreadHelper.runOnUIThread(mInstance, "doLogin", param);
    }
    public void doLogin(String param)
    {
        sdkLogin(param);
    }

    @Override
    public void logout(String param, int listener) {
        DYThreadHelper.runOnUIThread(mInstance, "doLogout", param);
    }
    public void doLogout(String param)
    {
        sdkLogout();
    }

    private void sdkInit(String param)
    {
        // No SDK call is needed here, and clearing the listener lets login proceed.
        DYLoginMgr.onInitSucc(param, mListener);
        // 这部分在此时不回调了
        mListener = -1;
    }
    private void sdkLogin(String param)
    {
        MiCommplatform.getInstance().miLogin(BelbeVo.theActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    //获取用户的登陆后的UID（即用户唯一标识）和SessionId
                    case 0: {
                        // 登录成功
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        // Success payload has an empty id, openId from the SDK uid and token from
                        // the session id, e.g. {"id":"","openId":"u1","token":"s1"}.
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("id", "");
                            ret.put("openId", uid);
                            ret.put("token", sessionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DYLoginMgr.onLoginSucc(ret.toString(), mListener);
                        mListener = -1;
                    }
                    break;
                    // Nothing is reported and mListener stays set, so init and login calls fail
                    // until a final code arrives.
                    case -18006: {
                        //登录操作正在进行中
                    }
                    break;
                    default: {
                        // 默认当做登陆失败
                        DYLoginMgr.onLoginFail("", mListener);
                        mListener = -1;
                    }
                    break;
                }
            }
        });
    }
    private void sdkLogout()
    {
        // The listener given to logout is not passed on; -1 is reported instead.
        DYLoginMgr.onLogoutSucc("", -1);
    }
}
