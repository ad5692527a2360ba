package com.dalviren.sdk;

import android.content.Intent;

import com.dalviren.sdk.api.IAndroidSDK;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part (Unity is not rebuilt). It launches MainActivity as
 * Android does, starts the game's server stand-in and makes the game scripts' calls in a game's
 * order. Not a test: it asserts nothing; its output is the log, with the Unity messages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host.launch(new Intent(Intent.ACTION_MAIN));
        GameServer server = new GameServer(SDKTool.getCheckUrl()).start();
        try {
            System.out.println("Unity: SDKTool.getChannelString() = " + SDKTool.getChannelString());
            IAndroidSDK uc = AndroidSDKManager.GetAndroidSDK("uc");
            uc.Login("hongjing");
            JSONObject account = new JSONObject(Host.awaitUnity("LoginCallBack", 1)).getJSONObject("data");
            String uid = account.getString("uid");
            uc.Pay("hongjing", account.getString("chyoAccount"), uid, "cp-1001", "CNY", "6", "gem60", "60 gems",
                    "A pouch of gems", "gem", "role-7", "Hero", "12", "3", "Zone 3", "");
            Host.awaitUnity("PayCallBack", 1);
            uc.UpdateRoleData("levelUp", uid, "0", "role-7", "Hero", "12", "0", "3", "Zone 3", "", "");
            uc.Logout();
            Host.awaitUnity("LogoutCallBack", 1);
            uc.Exit();
            Host.awaitUnity("ExitCallBack", 1);
        } finally {
            server.stop();
        }
    }
}
