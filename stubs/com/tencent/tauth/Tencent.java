// Stand-in for the QQ open SDK (sign-in and share service), which can't be had here. Sign-in and
// share open QQ's screens with startActivityForResult; QQ's reply comes back in the result intent's
// extras: "key_response" (a JSON object) with RESULT_OK, or "key_error_code" / "key_error_msg".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * Empty in this stub, so the flag is dropped, while the real SDK records it.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    /**
     * context and authorities are ignored, and each call builds a new instance that holds only
     * appId.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static boolean isSupportShareToQQ(Context context) {
        return isInstalled(context);
    }

    public static boolean isSupportPushToQZone(Context context) {
        return isInstalled(context);
    }

    public boolean isQQInstalled(Context context) {
        return isInstalled(context);
    }

    private static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * listener is never kept or called here, so the reply reaches it only through
     * onActivityResultData, whereas the real SDK holds the listener itself.
     */
    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        Intent intent = qqIntent("login");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(qqIntent("login").putExtra("scope", scope).putExtra("server_side", true), REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qqIntent("shareToQQ").putExtras(params), REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qqIntent("shareToQzone").putExtras(params), REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qqIntent("publishToQzone").putExtras(params), REQUEST_QZONE_SHARE);
    }

    private Intent qqIntent(String action) {
        return new Intent(QQ_PACKAGE + "." + action).setPackage(QQ_PACKAGE).putExtra("appid", mAppId);
    }

    /** Reads QQ's reply and answers the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode is ignored and true is always returned, so a result for any request is read
        // as QQ's reply, unlike the real SDK, which matches its own request codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (resultCode == Activity.RESULT_OK && response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "response is not json", response));
            }
            return true;
        }
        int code = data == null ? resultCode : data.getIntExtra("key_error_code", resultCode);
        listener.onError(new UiError(code, data == null ? null : data.getStringExtra("key_error_msg"), null));
        return true;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        mAccessToken = token;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** Seconds left before the token expires. */
    public long getExpiresIn() {
        return Math.max(0, (mExpiresAt - System.currentTimeMillis()) / 1000);
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresAt = 0;
    }
}
