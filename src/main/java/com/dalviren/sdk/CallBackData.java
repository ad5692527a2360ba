package com.dalviren.sdk;

import com.dalviren.sdk.api.AndroidSDKBase.StateType;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the game: its state and, for a login, the account data the game's server answered.
 * toString gives the JSON text that is sent to Unity, e.g. {"state":"Success","data":{...}}.
 */
public class CallBackData {
    public StateType state;
    public Dictionary<String, String> data = new Hashtable<String, String>();

    public CallBackData(StateType state) {
        this.state = state;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state.name());
            JSONObject dataJson = new JSONObject();
            Enumeration<String> keys = data.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                dataJson.put(key, data.get(key));
            }
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
