/*
 * Wraps a parsed order so that each field is read by name when asked for.
 */
package com.zalnetor.android_sdk_core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order from the game, as JSON with keys named as the getters. A missing key reads as "".
 */
public class ProductItem {
    private final JSONObject _data;

    public ProductItem(String data) throws JSONException {
        // Parsing happens once, here; invalid JSON throws JSONException and no item is made.
        _data = new JSONObject(data);
    }

    public String get_callbackInfo() {
        return _data.optString("callbackInfo");
    }

    public String get_notifyUrl() {
        return _data.optString("notifyUrl");
    }

    public String get_amount() {
        // optString turns values that are not strings into text, so an amount of 6 reads as 6.
        return _data.optString("amount");
    }

    public String get_orderUniqueId() {
        return _data.optString("orderUniqueId");
    }

    public String get_accountId() {
        return _data.optString("accountId");
    }

    public String get_sign() {
        return _data.optString("sign");
    }
}
