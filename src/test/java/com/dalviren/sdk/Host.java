package com.dalviren.sdk;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

/** Plays the Android host's and the Unity scripts' part for the tests and the start example. */
public class Host {
    /** Clears what AndroidSDKManager, SDKTool and the UC stand-in keep in statics between tests. */
    public static void reset() {
        ReflectionHelpers.setStaticField(AndroidSDKManager.class, "sdkDic", new Hashtable<Object, Object>());
        ReflectionHelpers.setStaticField(AndroidSDKManager.class, "channelList", null);
        ReflectionHelpers.setStaticField(SDKTool.class, "debug", "");
        ReflectionHelpers.setStaticField(SDKTool.class, "screen", "");
        ReflectionHelpers.setStaticField(UCGameSdk.class, "sdk", null);
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Lets the UI thread run until Unity has received the count-th message for the callback, and
     * returns that message's JSON text; fails after 10 seconds.
     */
    public static String awaitUnity(String callBack, int count) throws InterruptedException {
        String prefix = "AndroidSDKCallBack." + callBack + " ";
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            List<String> messages = new ArrayList<String>();
            for (String message : logs("Unity")) {
                if (message.startsWith(prefix)) {
                    messages.add(message.substring(prefix.length()));
                }
            }
            if (messages.size() >= count) {
                return messages.get(count - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Unity got no " + callBack + " #" + count + ": " + logs("Unity"));
    }
}
