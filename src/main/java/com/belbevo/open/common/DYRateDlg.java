/*
 * Rating prompt with three buttons, each reporting an event to the script listener stored by
 * showRate. Rate reports EVENT_RATE, opens a review page through an ACTION_VIEW intent and
 * dismisses. Cancel and skip report EVENT_CANCEL or EVENT_SKIP and then cancel the dialog.
 */
package com.belbevo.open.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belbevo.common.DYCommon;
import com.belbevo.common.BelbeVo;
import com.belbevo.hyrj.mi.R;

public class DYRateDlg extends Dialog implements View.OnClickListener {

    /**
     * Static, so a later showRate redirects events from any dialog still showing.
     */
    private static int mListener = -1;
    public static void showRate(int listener)
    {
        mListener = listener;

        new DYRateDlg(BelbeVo.theActivity, R.style.dy_dialog_style).show();
    }

    private View mBtnRate = null;
    private View mBtnCancel = null;
    private View mBtnSkip = null;

    public DYRateDlg(Context context) {
        super(context);
        initDialog();
    }
    public DYRateDlg(Context context, int theme) {
        super(context, theme);
        initDialog();
    }
    protected DYRateDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    private void initDialog()
    {
        setContentView(R.layout.dy_rate);
        mBtnRate = findViewById(R.id.btn_rate);
        mBtnRate.setOnClickListener(this);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnSkip = findViewById(R.id.btn_skip);
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views found in initDialog.
        if (v == mBtnRate) {
            toMarket();
            dismiss();
        }
        else if (v == mBtnCancel) {
            DYCommon.notifyScriptListener("EVENT_CANCEL", "", mListener);
            // cancel rather than dismiss, so any cancel listener also runs.
            cancel();
        }
        else if (v == mBtnSkip) {
            DYCommon.notifyScriptListener("EVENT_SKIP", "", mListener);
            cancel();
        }
    }
    public static Intent getIntent(Context context) {
        Uri uri = Uri.parse("https://www.taptap.com/app/36716/review");
        return new Intent(Intent.ACTION_VIEW, uri);
    }
    private static void toMarket() {
        final Intent intent = getIntent(BelbeVo.theActivity);

        // The event is reported before the view activity is started on the UI thread.
        DYCommon.notifyScriptListener("EVENT_RATE", "", mListener);

        BelbeVo.theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BelbeVo.theActivity.startActivity(intent);
            }
        });
    }
}
