/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package com.zalnetor.android_sdk_core.log;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "DXX_LOG";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }
}
