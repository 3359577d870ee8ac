// Stand-in for the Weibo SDK (sign-in and share service): the served one loads an Android-only
// native library in registerApp, which a host JVM can't load.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * This stub drops all four arguments. The Weibo SDK's AuthInfo keeps the app key, redirect URL
     * and scope.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
