/*
 * Bridges the script's billing calls to the handler that DYIAPHandlerOpen supplies. init and pay
 * take the request text and a listener id written as text. They parse the id and pass both on, and
 * they always return "". The handler later reports back through the four on-methods, which answer
 * that listener with SUCC or FAIL through DYCommon.notifyScriptListener.
 */
package com.belbevo.common;

import com.belbevo.open.common.DYIAPHandlerOpen;

public class DYIAPMgr {

	private static DYIAPHandler mIAPHandler = DYIAPHandlerOpen.getInstance();

	public static String init(String param1, String param2) {

		// With no handler nothing is called, so the listener never gets an answer.
		if (mIAPHandler != null) {
			// A listener id that is not an integer throws NumberFormatException to the caller.
			int pListener = Integer.parseInt(param2);
			mIAPHandler.init(param1, pListener);
		}

		return "";
	}

	public static String pay(String param1, String param2) {

		if (mIAPHandler != null) {
			int pListener = Integer.parseInt(param2);
			mIAPHandler.pay(param1, pListener);
		}

		return "";
	}

	public static void onInitSucc(String ret, int listener) {
		DYCommon.notifyScriptListener("SUCC", ret, listener);
	}

	public static void onInitFail(String ret, int listener) {
		DYCommon.notifyScriptListener("FAIL", ret, listener);
	}

	public static void onPaySucc(String ret, int listener) {
		DYCommon.notifyScriptListener("SUCC", ret, listener);
	}

	public static void onPayFail(String ret, int listener) {
		DYCommon.notifyScriptListener("FAIL", ret, listener);
	}

	public interface DYIAPHandler {
		public void init(String pInfo, int pListener);

		public void query(String pInfo, int pListener);

		public void pay(String pInfo, int pListener);
	}
}
