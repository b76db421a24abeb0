// Stand-in for the Cocos2d-x helper: only the process ending that the game calls.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static void terminateProcess() {
		Log.i("Cocos2dxHelper", "terminateProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
