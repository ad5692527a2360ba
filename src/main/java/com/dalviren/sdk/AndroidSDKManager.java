/*
 * Routes Android activity lifecycle events to every channel SDK listed in the channel.json asset.
 * Channel names come from SDKTool.getChannelList on first use and are kept in channelList.
 * GetAndroidSDK turns each name into an SDK object by reflection and caches it in sdkDic, so later
 * lookups return the same instance. onCreate calls Init on each channel; the other hooks cast each
 * channel to AndroidSDKBase and pass the event on with its arguments unchanged. Both caches are
 * static, so they last for the whole process and are shared by all callers.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class AndroidSDKManager {


    /**
     * Maps each channel name to its SDK instance and is filled only by GetAndroidSDK. Hashtable
     * throws NullPointerException on a null key, so a null channel name fails at the lookup.
     */
    private static Dictionary<String, IAndroidSDK> sdkDic = new Hashtable<String, IAndroidSDK>();
    /**
     * Stays null until the first GetChannelList call, after which the same list is reused, so
     * channel.json is read only once per process for this purpose.
     */
    private static List<String> channelList;

    /**
     * 获取安卓扩展SDK，首次调用时通过反射创建实例并缓存
     *
     * @param channel 渠道名
     * @return 安卓扩展SDK
     */
    public static IAndroidSDK GetAndroidSDK(String channel) {
        // A miss, whether the instance was never built or an earlier build failed, runs the
        // reflective build again, because failures are never stored in the map.
        if (sdkDic.get(channel) == null) {
            // Channel "abc" maps to com.dalviren.sdk.abc.ChyoSDKabc. That class needs a public
            // constructor taking the channel name.
            String strCls = "com.dalviren.sdk." + channel + "." + "ChyoSDK" + channel;
            try {
                Class<?> cls = Class.forName(strCls);
                Constructor<?> constructor = cls.getConstructor(String.class);
                // Any exception thrown inside the channel constructor arrives as
                // InvocationTargetException and is logged like the other failures, and every
                // failure ends in the null return below.
                IAndroidSDK obj = (IAndroidSDK) constructor.newInstance(channel);
                if (obj != null) {
                    sdkDic.put(channel, obj);
                    return obj;
                }
            } catch (ClassNotFoundException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            } catch (InstantiationException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            } catch (IllegalAccessException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            } catch (NoSuchMethodException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            } catch (IllegalArgumentException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            } catch (InvocationTargetException e) {
                SDKTool.ShowLog("Not Find SDK Class : " + strCls);
            }
            return null;
        } else
            return sdkDic.get(channel);
    }

    /**
     * The lifecycle hooks below exist on AndroidSDKBase, so every channel class must extend it or
     * this cast throws ClassCastException.
     */
    private static AndroidSDKBase GetChannelAndroidSDK(String channel) {
        return (AndroidSDKBase) GetAndroidSDK(channel);
    }

    private static List<String> GetChannelList() {
        if (channelList == null) {
            channelList = SDKTool.getChannelList();
        }
        return channelList;
    }

    /**
     * This is normally the first call that builds and caches each channel's instance, and the
     * later hooks reuse those instances. The result is used without a null check, so each listed
     * channel must resolve to a loadable class with a String constructor.
     */
    public static void onCreate(Bundle bundle) {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetAndroidSDK(GetChannelList().get(i)).Init(bundle);
        }
    }

    public static void onResume() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onResume();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onActivityResult(
                    requestCode, resultCode, data);
        }
    }

    public static void onPause() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onPause();
        }
    }

    public static void onRestart() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onRestart();
        }
    }

    public static void onBackPressed() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onBackPressed();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onNewIntent(intent);
        }
    }

    public static void onStop() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onStop();
        }
    }

    public static void onDestroy() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onDestroy();
        }
    }

    public static void onStart() {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onStart();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onConfigurationChanged(newConfig);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (int i = 0; i < GetChannelList().size(); i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onWindowFocusChanged(hasFocus);
        }
    }
}
