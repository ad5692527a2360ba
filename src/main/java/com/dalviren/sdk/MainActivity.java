/*
 * A Unity host activity that forwards each lifecycle callback to AndroidSDKManager so that every
 * configured channel SDK receives it. Every override except onBackPressed runs the Unity
 * superclass method first and then the channel SDKs, so the SDKs act after the player has handled
 * the event.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivity extends UnityPlayerNativeActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a fresh launch and is passed unchanged to each channel's
        // Init.
        AndroidSDKManager.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSDKManager.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidSDKManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidSDKManager.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the superclass back handling, such as finishing
        // the activity, does not run here, and what happens on back is left to the channel SDKs.
        AndroidSDKManager.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AndroidSDKManager.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidSDKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidSDKManager.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidSDKManager.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        AndroidSDKManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidSDKManager.onConfigurationChanged(newConfig);
    }
}
