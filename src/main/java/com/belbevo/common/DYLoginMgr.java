/*
 * Forwards script init, login and logout requests to a statically held login handler, and relays
 * the handler's results back to script as SUCC or FAIL notifications through DYCommon. Init, login
 * and auth results go to the listener passed with each result. Logout results go to the listener
 * stored by regLogout and ignore the listener argument, so regLogout must come first, or they
 * target -1 and are dropped.
 */
package com.belbevo.common;

import com.belbevo.open.common.DYLoginHandlerOpen;

public class DYLoginMgr {

	/**
	 * Stays -1 until regLogout runs; notifyScriptListener sends nothing for -1.
	 */
	private static int mLogoutListener = -1;

	private static DYLoginHandler mLoginHandler = DYLoginHandlerOpen.getInstance();

	public static String init(String param1, String param2) {
		// With a null handler the request is ignored, param2 is never parsed and the listener is
		// never notified.
		if (mLoginHandler != null) {
			int pListener = Integer.parseInt(param2);
			mLoginHandler.init(param1, pListener);
		}

		return "";
	}

	public static String login(String param1, String param2) {

		if (mLoginHandler != null) {
			int pListener = Integer.parseInt(param2);
			mLoginHandler.login(param1, pListener);
		}

		return "";
	}

	public static String regLogout(String param1, String param2) {
		mLogoutListener = Integer.parseInt(param2);
		return "";
	}

	public static String logout(String param1, String param2) {

		if (mLoginHandler != null) {
			int pListener = Integer.parseInt(param2);
			mLoginHandler.logout(param1, pListener);
		}

		return "";
	}

	public static void onInitSucc(String ret, int listener) {
		DYCommon.notifyScriptListener("SUCC", ret, listener);
	}

	public static void onInitFail(String ret, int listener) {
		DYCommon.notifyScriptListener("FAIL", ret, listener);
	}

	public static void onLoginSucc(String ret, int listener) {
		DYCommon.notifyScriptListener("SUCC", ret, listener);
	}

	public static void onLoginFail(String ret, int listener) {

		DYCommon.notifyScriptListener("FAIL", ret, listener);
	}

	public static void onLogoutSucc(String ret, int listener) {

		// Uses the registered logout listener, not the listener argument.
		DYCommon.notifyScriptListener("SUCC", ret, mLogoutListener);
	}

	public static void onLogoutFail(String ret, int listener) {
		DYCommon.notifyScriptListener("FAIL", ret, mLogoutListener);
	}

	public static void onAuth(String ret, int listener) {
		DYCommon.notifyScriptListener("SUCC", ret, listener);
	}

	public interface DYLoginHandler {
		public void init(String pInfo, int pListener);

		public void login(String pInfo, int pListener);

		public void logout(String pInfo, int pListener);
	}
}
