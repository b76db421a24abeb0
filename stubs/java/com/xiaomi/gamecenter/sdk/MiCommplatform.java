// Stand-in for the Xiaomi game SDK's platform (its sign-in and billing service is not rebuilt
// here). Each call logs what it was given. miLogin answers 0 with an account that it makes up,
// miUniPay answers unpaid and miAppExit answers 10001; only a test's own call may set another
// code, and the last listeners are kept so that a test can give the later answer of a call that
// is still in progress (-18006).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

	private static final String TAG = "MiCommplatform";

	public static int loginCode = 0;
	public static int payCode = -18003;
	public static int exitCode = 10001;
	public static OnLoginProcessListener loginListener = null;
	public static OnPayProcessListener payListener = null;

	private static MiCommplatform mInstance = new MiCommplatform();

	public static MiCommplatform getInstance() {
		return mInstance;
	}

	public void onUserAgreed(Activity activity) {
		Log.i(TAG, "onUserAgreed " + activity.getClass().getSimpleName());
	}

	public void requestPermission(Activity activity) {
		Log.i(TAG, "requestPermission " + activity.getClass().getSimpleName());
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		Log.i(TAG, "miAppExit " + exitCode);
		listener.onExit(exitCode);
	}

	public void submitRoleData(Activity activity, RoleData data) {
		Log.i(TAG, "submitRoleData " + data);
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		Log.i(TAG, "miLogin " + loginCode);
		loginListener = listener;
		MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		Log.i(TAG, "miUniPay " + info + " " + payCode);
		payListener = listener;
		listener.finishPayProcess(payCode);
	}
}
