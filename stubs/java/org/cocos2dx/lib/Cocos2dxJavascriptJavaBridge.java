// Stand-in for the Cocos2d-x script bridge: the script engine is not here, so each line of
// JavaScript it is handed is logged instead of run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static int evalString(String value) {
		Log.i("Cocos2dxJavascriptJavaBridge", value);
		return 0;
	}
}
