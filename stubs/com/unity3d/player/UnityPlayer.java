/*
 * Stand-in for the Unity engine's Android player (not rebuilt here): it keeps the current activity
 * and, in place of calling the game's scripts, prints each message on standard output and logs it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("Unity: " + line);
        Log.i("Unity", line);
    }
}
