/*
 * Reads and writes boolean flags in the same private preferences file that SharePreferencesCache
 * opens.
 */
package com.selnenex.sdkhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.cache.SharePreferencesCache;

/**
 * Flags kept in the app's SharedPreferences, through the hub's application.
 */
public class SharedPrefsUtil {
    private static SharedPreferences prefs() {
        // Looked up on each call through the hub's application, so the hub must have one set.
        return SDKHubManager.getInstance().getApplication()
                .getSharedPreferences(SharePreferencesCache.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putValue(String key, boolean value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        prefs().edit().putBoolean(key, value).apply();
    }
}
