/*
 * Runs a Weibo share as a chain of events. A share request stores its JSON and asks for storage
 * and phone-state permissions, the permission result starts Weibo authorization, and successful
 * authorization parses the stored JSON and shares it. The fields shareJsonStr and mWBAPI carry
 * state between these steps, so the share event must arrive before the permission result for
 * anything to be sent. Cancel and error outcomes of authorization go back to Unity as share-result
 * events, while success sends no result event here. createRegisteredApi and buildMessage are
 * static and package-visible.
 */
package com.selnenex.weibo;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.selnenex.cn.androidpermission.JsonQueryPermission;
import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.ArrayList;

public class ProcessFunctionWeiboShare extends BaseProcessFunction {
    private IWBAPI mWBAPI;
    private String shareJsonStr;
    private JsonWeiboShare json;

    public ProcessFunctionWeiboShare() {
        setId(WeiboDefine.ID_SHARE);
    }


    @Override
    public void onCreate(JsonConfigProcess cfg, IPlugIn plugIn) {
        super.onCreate(cfg, plugIn);
        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return WeiboDefine.EVENT_SHARE;
            }

            @Override
            public void handleEvent(SDKHubEvent evt) {
                // Kept in a field because the share itself happens two asynchronous steps later,
                // in shareMessage.
                shareJsonStr = evt.getMsg();
                JsonQueryPermission jsonQueryPermission = new JsonQueryPermission();
                jsonQueryPermission.toUnity = false;
                jsonQueryPermission.permissions = new ArrayList<>();
                jsonQueryPermission.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                jsonQueryPermission.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                jsonQueryPermission.permissions.add(Manifest.permission.READ_PHONE_STATE);
                // This local json shadows the json field; it holds the serialized permission
                // query, not the share payload.
                String json = SDKHubManager.gson.toJson(jsonQueryPermission, JsonQueryPermission.class);
                SDKHubManager.getInstance().getEventManager().notifyEvent(this, "event.peimission.query", json);
            }
        });

        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return "event.peimission.query.result";
            }

            @Override
            public void handleEvent(SDKHubEvent evt) {
                // The result message is never inspected, so authorization starts whether or not
                // the permissions were granted.
                initialize();
            }
        });
    }

    // 授权成功后进行分享
    private void initialize() {
        // A newly registered API is created on each share and kept in mWBAPI so that shareMessage
        // uses the same instance.
        mWBAPI = createRegisteredApi(SDKHubManager.getInstance().getActivity());
        Log.d("ddd", "--- authorize authorize start ");
        mWBAPI.authorize(SDKHubManager.getInstance().getActivity(), new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                Log.d("ddd", "--- authorize success");
                shareMessage();
            }

            @Override
            public void onCancel() {
                Log.d("ddd", "--- authorize onCancel");
                // Cancel reports CODE_CANCLE, which is -2.
                SDKHubManager.getInstance().getEventManager()
                        .notifyUnityEvent(this, WeiboDefine.EVENT_SHARE_RESULT, "cancle", WeiboDefine.CODE_CANCLE);
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("ddd", "--- authorize onError= " + uiError.errorMessage);
                // Authorization errors report CODE_AUTHORIZE_FAILED, which is -3.
                SDKHubManager.getInstance().getEventManager()
                        .notifyUnityEvent(this, WeiboDefine.EVENT_SHARE_RESULT, "fail", WeiboDefine.CODE_AUTHORIZE_FAILED);
            }
        });
    }

    //分享文本、图片、超话至新浪微博
    private void shareMessage() {
        // Gson returns null for a null string, so a permission result that arrives with no share
        // event before it ends here silently.
        json = SDKHubManager.gson.fromJson(shareJsonStr, JsonWeiboShare.class);
        if (json == null) return;
        mWBAPI.shareMessage(SDKHubManager.getInstance().getActivity(), buildMessage(json), false);
    }

    /**
     * Registers with the Weibo SDK; WeiboShareActivity registers the same way.
     */
    static IWBAPI createRegisteredApi(Activity activity) {
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "direct_messages_read,direct_messages_write,follow_app_official_microblog");
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        api.setLoggerEnable(true);
        api.registerApp(SDKHubManager.getInstance().getApplication(), authInfo);
        return api;
    }

    /**
     * title, url and text are copied as they are, even when null.
     */
    static WeiboMultiMessage buildMessage(JsonWeiboShare json) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = new TextObject();
        weiboMessage.textObject.title = json.title;
        weiboMessage.textObject.actionUrl = json.url;
        weiboMessage.textObject.text = json.text;

        // The image, like the super topic, is attached only when the payload has one.
        if (json.imageBase64 != null && !json.imageBase64.isEmpty()) {
            weiboMessage.imageObject = new ImageObject();
            // Base64.decode throws IllegalArgumentException on malformed input, and it is not
            // caught here.
            weiboMessage.imageObject.imageData = Base64.decode(json.imageBase64, Base64.DEFAULT);
        }

        if (json.superTalkName != null && !json.superTalkName.isEmpty()) {
            SuperGroupObject mGroupObject = new SuperGroupObject();
            mGroupObject.sgName = json.superTalkName;
            // The section name is copied even when null; only superTalkName decides whether a
            // super topic is attached.
            mGroupObject.secName = json.superTalkSectionName;
            weiboMessage.superGroupObject = mGroupObject;
        }
        return weiboMessage;
    }
}
