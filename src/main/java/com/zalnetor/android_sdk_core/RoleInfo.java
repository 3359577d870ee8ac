/*
 * Parses the role data text into a JSON object in Init; text that cannot be parsed, or null, is
 * only logged under the RoleInfo tag, and any earlier value is kept.
 */
package com.zalnetor.android_sdk_core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's role data as the game sends it after login.
 */
public class RoleInfo {
    private JSONObject _data;

    public void Init(String data) {
        try {
            _data = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            Log.e("RoleInfo", "role data is not json: " + data);
        }
    }
}
