/*
 * Static helpers shared by the channel SDK layer. They read the config.json and channel.json
 * assets, turn JSON into string maps, send a JSON POST, find the current activity and store ints
 * in shared preferences. Asset and preference access goes through UnityPlayer.currentActivity.
 * channel.json is a top-level object whose keys are channel names and whose values are per-channel
 * parameter objects. config.json is read by key for url, debug and screen; debug and screen are
 * read on first use and kept in static fields, where the empty string means not yet loaded.
 */
package com.dalviren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKTool {

    private static final String urlName = "url";
    private static final String debugName = "debug";
    private static final String screenName = "screen";
    private static final String configFileName = "config.json";
    private static final String channelFileName = "channel.json";
    private static final String debugTag = "CHYOLOG";
    /**
     * These are cached config values, and an empty string means unread. If config.json lacks the
     * key or cannot be read, getConfig returns "" and the next call reads the asset again.
     */
    private static String debug = "";
    private static String screen = "";


    /**
     * Returns true for null, for "" and for the literal text "null", so a reply of null counts as
     * no result.
     */
    public static Boolean IsResultNull(String result) {
        if (result == null || result.equals("") || result.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url   发送请求的 URL
     * @param param 请求参数，以 application/json 形式发送
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, String param) {
        // On any failure the exception is printed and the method still returns whatever was read
        // so far, so an error and an empty reply can both come back as "".
        String result = "";
        SDKTool.ShowLog("URL=" + url + "  POST param=" + param);
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setRequestProperty("Content-Type", "application/json");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            // Because setDoOutput(true) is set just above, an HTTP connection sends POST rather
            // than GET. The body is written before getInputStream, which sends the request and
            // reads the reply.
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // readLine drops line breaks and the lines are joined with nothing between them, so a
            // reply of "a\nb" comes back as "ab".
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        SDKTool.ShowLog("POST result=" + result);
        return result;
    }

    /**
     * Every asset and preferences helper in this class goes through this activity.
     */
    public static Activity GetCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Application GetApplication() {
        return GetCurrentActivity().getApplication();
    }

    /**
     * Reads the whole channel.json asset and returns the entries of the object stored under name.
     * For example, {"abc":{"appId":"1"}} with name "abc" gives {appId=1}. A missing name, bad JSON
     * or an unreadable asset gives an empty map. The result is always logged at error level under
     * tag chyosdk, whatever the debug setting.
     */
    public static Dictionary<String, String> getChannelParameter(String name) {

        Dictionary<String, String> dic = new Hashtable<String, String>();
        StringBuilder Result = new StringBuilder();
        try {
            AssetManager mgr = GetCurrentActivity().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    mgr.open(channelFileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
            bf.close();
            try {
                JSONObject allJson = new JSONObject(Result.toString());
                JSONObject json = allJson.getJSONObject(name);

                Iterator<String> i = json.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    try {
                        dic.put(key, json.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("chyosdk", dic.toString());
        return dic;
    }

    /**
     * This is the flat form of getChannelParameter for a JSON string: each top-level key maps to
     * its getString value. null, "", "null" or invalid JSON give an empty map, and any key whose
     * getString fails is skipped.
     */
    public static Dictionary<String, String> getStringByJson(String jsonString) {
        Dictionary<String, String> dic = new Hashtable<String, String>();
        if (IsResultNull(jsonString))
            return dic;
        try {
            JSONObject json = new JSONObject(jsonString);

            Iterator<String> i = json.keys();
            while (i.hasNext()) {
                String key = i.next();
                try {
                    dic.put(key, json.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dic;
    }

    /**
     * Channel names are the top-level keys of channel.json, so {"abc":{},"def":{}} gives [abc,
     * def] in the JSONObject key iterator's order. On a read or parse failure the empty list is
     * returned.
     */
    public static List<String> getChannelList() {
        List<String> list = new LinkedList<String>();
        StringBuilder Result = new StringBuilder();
        try {
            AssetManager mgr = GetCurrentActivity().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    mgr.open(channelFileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
            bf.close();
            try {
                JSONObject allJson = new JSONObject(Result.toString());
                return getKeys(allJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Wraps the channel names as {"channels":["abc","def"]}. With no channels the result is ""
     * rather than an empty array.
     */
    public static String getChannelString() {
        ShowLog("javastartgetchannel");
        List<String> channelList = getChannelList();
        String result = "";
        if (channelList.size() > 0) {
            try {
                JSONObject channel = new JSONObject();
                JSONArray channelArray = new JSONArray();
                for (int i = 0; i < channelList.size(); i++) {
                    channelArray.put(channelList.get(i));
                }
                channel.put("channels", channelArray);
                result = channel.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShowLog("endgetchannel=" + result);
        return result;
    }

    private static List<String> getKeys(JSONObject allJson) {
        List<String> list = new LinkedList<String>();
        Iterator<String> i = allJson.keys();
        while (i.hasNext()) {
            list.add(i.next());
        }
        return list;
    }

    /**
     * Tries an array first and then an object, returning 2 for a JSON array, 1 for an object and 0
     * for neither.
     */
    private static int testIsArrayORObject(String jsonData) {
        try {
            new JSONArray(jsonData);
            return 2;
        } catch (JSONException ex) {
            try {
                new JSONObject(jsonData);
                return 1;
            } catch (JSONException ex1) {
                System.out.println("非法的JSON字符串");
                return 0;
            }
        }
    }

    /**
     * Reads the named asset as one JSON object and returns the value at name. A missing key, bad
     * JSON or a missing file all give "".
     */
    public static String getConfig(String file, String name) {
        StringBuilder Result = new StringBuilder();
        try {
            AssetManager mgr = GetCurrentActivity().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    mgr.open(file)));
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
            bf.close();
            try {
                JSONObject allJson = new JSONObject(Result.toString());
                return allJson.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads ActivityThread's private mActivities map by reflection and returns the activity of the
     * first record whose paused field is false, in the map's iteration order. Returns null when
     * every record is paused, or when any of the named classes, methods or fields cannot be found.
     */
    public static Activity getNowActivity() {
        try {
            @SuppressWarnings("rawtypes")
            Class activityThreadClass = Class.forName("android.app.ActivityThread");

            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            // 返回第一个未处于暂停状态的 Activity
            for (Object activityRecord : activities.values()) {

                Class activityRecordClass = activityRecord.getClass();

                Field pausedField = activityRecordClass.getDeclaredField("paused");

                pausedField.setAccessible(true);

                if (!pausedField.getBoolean(activityRecord)) {

                    Field activityField = activityRecordClass.getDeclaredField("activity");

                    activityField.setAccessible(true);

                    return (Activity) activityField.get(activityRecord);

                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the url key of config.json, or "" when it is absent.
     */
    public static String getCheckUrl() {

        return SDKTool.getConfig(configFileName, urlName);
    }

    /**
     * Logs only when config.json sets debug to exactly "true". obj must be non-null, because
     * toString is called on it.
     */
    public static void ShowLog(Object obj) {
        if (debug.isEmpty())
            debug = SDKTool.getConfig(configFileName, debugName);
        if (debug.equals("true"))
            Log.e(debugTag, obj.toString());
    }

    /**
     * Returns true only when the screen key is exactly "landscape"; any other value, or no value
     * at all, gives false.
     */
    public static Boolean IsLandscape() {
        if (screen.isEmpty())
            screen = SDKTool.getConfig(configFileName, screenName);
        return screen.equals("landscape");
    }

    /**
     * Values go to the private preferences file CHYOSDK, which GetPreferencesInt reads.
     */
    public static void SetPreferencesInt(String key, int value) {
        // commit writes synchronously on the calling thread.
        SharedPreferences userInfo = GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key returns 0, so a stored 0 and an unset key look the same.
     */
    public static int GetPreferencesInt(String key) {
        SharedPreferences userInfo = GetCurrentActivity().getSharedPreferences("CHYOSDK", Context.MODE_PRIVATE);
        return userInfo.getInt(key, 0);
    }
}
