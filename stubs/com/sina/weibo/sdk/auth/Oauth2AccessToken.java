// Stand-in for the Weibo SDK (sign-in and share service): the served one loads an Android-only
// native library in registerApp, which a host JVM can't load.
package com.sina.weibo.sdk.auth;

/**
 * Holds only the token string in this stub. The Weibo SDK's token also carries the user id and
 * expiry time.
 */
public class Oauth2AccessToken {
    private final String mAccessToken;

    public Oauth2AccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
