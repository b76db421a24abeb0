/*
 * Routes script requests to quit the game or report the player's role to MiCommplatform. Each
 * public entry passes its string param to DYThreadHelper.runOnUIThread along with the singleton
 * and the name of the matching do method.
 */
package com.belbevo.open.common;

import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYThreadHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.RoleData;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class DYCommonHandlerOpen {
    private static DYCommonHandlerOpen mInstance = null;
    public static DYCommonHandlerOpen getInstance()
    {
        if (mInstance == null) {
            mInstance = new DYCommonHandlerOpen();
        }
        return mInstance;
    }

    private int mListener = -1;

    public void tryQuit(String param, int listener)
    {
        mListener = listener;
        DYThreadHelper.runOnUIThread(mInstance, "doTryQuit", param);
    }
    public void doTryQuit(String param)
    {
        // "1" or "true" in any case quits at once and skips the SDK exit prompt; param must not be
        // null.
        if (param.equalsIgnoreCase("1") || param.equalsIgnoreCase("true")) {
            doForceQuit();
            return ;
        }

        MiCommplatform.getInstance().miAppExit(BelbeVo.theActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 确认退出
                if (code == 10001) {
                    // Any other exit code leaves the app running.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
    private void doForceQuit() {
        BelbeVo.theActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    public void onSdkReport(String param)
    {
        DYThreadHelper.runOnUIThread(mInstance, "doSdkReport", param);
    }
    public void doSdkReport(String param)
    {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(param);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable param submits nothing.
            return ;
        }

        RoleData data = new RoleData();
        // optString gives "" for missing level, uid or nick, while server and zone fields are
        // always the fixed value "1".
        data.setLevel(jsonObj.optString("level"));
        data.setRoleId(jsonObj.optString("uid"));
        data.setRoleName(jsonObj.optString("nick"));
        data.setServerId("1");
        data.setServerName("1");
        data.setZoneId("1");
        data.setZoneName("1");
        MiCommplatform.getInstance().submitRoleData(BelbeVo.theActivity, data);
    }
}
