/*
 * Thin wrapper over android.util.Log, using the sdkhub tag unless another is given.
 */
package com.selnenex.sdkhub.util;

import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;

/**
 * Debug lines are written only while the hub's log is enabled; errors always.
 */
public class LogUtil {
    private static final String TAG = "sdkhub";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // Checked on every call, so enabling the log takes effect at once; the hub instance must
        // exist.
        if (SDKHubManager.getInstance().isEnableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
