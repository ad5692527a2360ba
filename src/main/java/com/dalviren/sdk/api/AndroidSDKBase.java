package com.dalviren.sdk.api;

import android.content.Intent;
import android.content.res.Configuration;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base every channel extends. It holds the channel's name, checks a login and creates an order
 * at the game's server (config.json's url, paths /login and /order), and sends results to Unity.
 * The lifecycle hooks are for channels to override; here they do nothing.
 */
public class AndroidSDKBase {
    /** The Unity object whose scripts receive the channel results. */
    public static final String UnityObjectName = "AndroidSDKCallBack";

    public enum StateType {
        Success, Fail
    }

    public enum CallBackType {
        LoginCallBack, PayCallBack, LogoutCallBack, ExitCallBack
    }

    protected String channel;
    /** When the channel object was created, in milliseconds. */
    protected long time = System.currentTimeMillis();

    public AndroidSDKBase(String channel) {
        this.channel = channel;
    }

    public Dictionary<String, String> GetChannelParameters() {
        return SDKTool.getChannelParameter(channel);
    }

    /**
     * Posts the channel's login param to the game's server off the UI thread. Unity gets
     * LoginCallBack: Success with the server's account data, or Fail when no answer came.
     */
    public void CheckLogin(final String gameName, final String param) {
        new Thread(new Runnable() {
            public void run() {
                String result = PostToServer("/login", "gameName", gameName, "param", param);
                CallBackData backData = new CallBackData(SDKTool.IsResultNull(result) ? StateType.Fail : StateType.Success);
                backData.data = SDKTool.getStringByJson(result);
                CallUnity(CallBackType.LoginCallBack, backData);
            }
        }).start();
    }

    /**
     * Creates the order at the game's server off the UI thread and hands its id and fields to pay.
     * Unity gets PayCallBack Fail when the server gives no answer.
     */
    public void StartPay(final String gameName, final String chyoAccount, final String uid, final String cpOrder,
                         final String currencyType, final String price, final String productId, final String productName,
                         final String productDes, final String productUnit, final String roleId, final String roleName,
                         final String roleLv, final String logicId, final String logicName, final String extra,
                         final IPay pay) {
        new Thread(new Runnable() {
            public void run() {
                String result = PostToServer("/order", "gameName", gameName, "chyoAccount", chyoAccount, "uid", uid,
                        "cpOrder", cpOrder, "currencyType", currencyType, "price", price, "productId", productId,
                        "productName", productName, "productDes", productDes, "productUnit", productUnit,
                        "roleId", roleId, "roleName", roleName, "roleLv", roleLv, "logicId", logicId,
                        "logicName", logicName, "extra", extra);
                if (SDKTool.IsResultNull(result)) {
                    CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail));
                    return;
                }
                Dictionary<String, String> order = SDKTool.getStringByJson(result);
                pay.StartPay(order.get("chyoOrder"), order);
            }
        }).start();
    }

    /** Posts the channel and the given name, value pairs as JSON to path under config.json's url. */
    private String PostToServer(String path, String... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            for (int i = 0; i < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SDKTool.sendPost(SDKTool.getCheckUrl() + path, json.toString());
    }

    public void CallUnity(CallBackType type, CallBackData data) {
        UnityPlayer.UnitySendMessage(UnityObjectName, type.name(), data.toString());
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
