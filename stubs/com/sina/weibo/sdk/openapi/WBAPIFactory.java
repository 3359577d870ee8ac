// Stand-in for the Weibo SDK (sign-in and share service): the served one loads an Android-only
// native library in registerApp, which a host JVM can't load.
// Sign-in answers at once with a new token. A share opens Weibo's share screen with
// startActivityForResult (request code REQUEST_SHARE); Weibo's reply comes back in the result
// intent's extras: "errCode" 0 shared, 1 cancelled, any other a failure with "errMsg".
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;

public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_SHARE = 10001;

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi(context);
    }

    private static class WeiboApi implements IWBAPI {
        private final Context mContext;
        private AuthInfo mAuthInfo;

        WeiboApi(Context context) {
            mContext = context;
        }

        /**
         * Empty here, so the logging switch has no effect.
         */
        @Override
        public void setLoggerEnable(boolean enable) {
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            mAuthInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Sign-in never leaves the app: once registerApp has run, onComplete gets a random UUID as
         * the token at once, with no user step, whereas the real SDK opens Weibo or a web sign-in
         * page.
         */
        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            if (mAuthInfo == null) {
                listener.onError(new UiError(-1, "app not registered", null));
                return;
            }
            listener.onComplete(new Oauth2AccessToken(UUID.randomUUID().toString()));
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean onlyClient) {
            Intent intent = new Intent(WEIBO_PACKAGE + ".share").setPackage(WEIBO_PACKAGE);
            if (message.textObject != null) {
                intent.putExtra("title", message.textObject.title)
                        .putExtra("text", message.textObject.text)
                        .putExtra("actionUrl", message.textObject.actionUrl);
            }
            if (message.superGroupObject != null) {
                intent.putExtra("sgName", message.superGroupObject.sgName);
            }
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            int errCode = data == null ? -1 : data.getIntExtra("errCode", -1);
            if (errCode == 0) {
                callback.onComplete();
            } else if (errCode == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(errCode, data == null ? "no reply" : data.getStringExtra("errMsg"), null));
            }
        }
    }
}
