/*
 * Runs one share and reports its outcome. onCreate reads the stored payload, gets a registered
 * Weibo API and starts the share, and every path ends in onShareResult, which notifies the game
 * and finishes the activity. The three callbacks map Weibo's outcomes to WeiboDefine codes.
 */
package com.selnenex.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Opened by WeiboPlugin on event.weibo.share. It shares the payload stored under
 * KEY_WEIBO_SHARE_JSON; Weibo's reply reaches onActivityResult, goes to the game as
 * EVENT_SHARE_RESULT, and the activity finishes.
 */
public class WeiboShareActivity extends Activity {
    private IWBAPI mWBAPI;

    private final WbShareCallback mShareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            // Success is reported as CODE_AUTHORIZE_SUCESS, with success as the message.
            onShareResult(WeiboDefine.CODE_AUTHORIZE_SUCESS, "success");
        }

        @Override
        public void onError(UiError error) {
            onShareResult(WeiboDefine.CODE_FAIL, "fail:" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            onShareResult(WeiboDefine.CODE_CANCLE, "cancle");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shareJsonStr = SDKHubManager.getInstance().getStringValue(WeiboDefine.KEY_WEIBO_SHARE_JSON);
        // An absent payload reads as an empty string, which Gson parses to null, so it takes the
        // failure branch.
        JsonWeiboShare json = SDKHubManager.gson.fromJson(shareJsonStr, JsonWeiboShare.class);
        if (json == null) {
            // Fails before the API is created, and the activity finishes at once.
            onShareResult(WeiboDefine.CODE_FAIL, "share json empty");
            return;
        }
        // Both the API and the message come from ProcessFunctionWeiboShare, so the activity shares
        // what that class builds.
        mWBAPI = ProcessFunctionWeiboShare.createRegisteredApi(this);
        mWBAPI.shareMessage(this, ProcessFunctionWeiboShare.buildMessage(json), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands Weibo's reply to the API, which reports through mShareCallback.
        mWBAPI.doResultIntent(data, mShareCallback);
    }

    private void onShareResult(int code, String msg) {
        Log.d("WeiboShare", "--- share result code=" + code + ",msg=" + msg);
        SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, WeiboDefine.EVENT_SHARE_RESULT, msg, code);
        // Finishing after every result means each activity reports only once.
        finish();
    }
}
