/*
 * Opens the hub's private SharedPreferences file and derives the first-launch flag from a saved
 * marker, which it publishes through SDKHubManager.
 */
package com.selnenex.sdkhub.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selnenex.sdkhub.SDKHubManager;

/**
 * The app's SharedPreferences. init() records the first launch: IS_FIRST_OPEN on the blackboard
 * is true on the first launch of the app and false on every later one.
 */
public class SharePreferencesCache {
    public static final String PREFS_NAME = "sdkhub";
    private static final String KEY_OPENED = "sdkhub.opened";
    private final Application mApplication;
    private SharedPreferences mPreferences;

    public SharePreferencesCache(Application application) {
        mApplication = application;
    }

    public void init() {
        mPreferences = mApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The marker is absent until it is first saved, so only that run sees true.
        boolean isFirstOpen = !mPreferences.getBoolean(KEY_OPENED, false);
        if (isFirstOpen) {
            // apply writes in the background; the flag on the blackboard is set either way.
            mPreferences.edit().putBoolean(KEY_OPENED, true).apply();
        }
        // Needs the SDKHubManager instance; the value is set on every init, not only the first.
        SDKHubManager.getInstance().setValue("IS_FIRST_OPEN", isFirstOpen);
    }
}
