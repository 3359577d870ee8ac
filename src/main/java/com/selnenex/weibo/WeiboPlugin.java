/*
 * Registers the Weibo plugin's event handlers. When the main activity is created, it records
 * whether the Weibo app is installed. On a share request it passes the payload to
 * WeiboShareActivity through an SDKHubManager value. The clear-token handler has an empty body.
 */
package com.selnenex.weibo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.PlugInBase;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/**
 * @Description: 微博插件
 */
public class WeiboPlugin extends PlugInBase {
    private boolean mInit;
    private String shareJsonStr;
    private IWBAPI mWBAPI;
    private boolean isWaitingPermission;

    public WeiboPlugin() {
        setId(WeiboDefine.ID_PLUGIN);
    }

    @Override
    public void onCreate(JsonConfigPlugIn cfg) throws RuntimeException {
        super.onCreate(cfg);
        mInit = false;
        Log.d("ddd", "--- create WeiboPlugin");

        //增加主Activity生命周期事件监听
        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return "sdkhub.event.mainActivityCreate";
            }

            @Override
            public void handleEvent(SDKHubEvent evt) {
                //主Activity初始化的时候，检查微博是否装有
                IWBAPI api = WBAPIFactory.createWBAPI(SDKHubManager.getInstance().getActivity());
                // Stored as a boolean under KEY_INSTALLL; the temporary API instance is used only
                // for this check.
                SDKHubManager.getInstance().setValue(WeiboDefine.KEY_INSTALLL, api.isWBAppInstalled());
            }
        });
        //清除token事件, 暂未处理
        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return WeiboDefine.EVENT_CLEAR_TOKEN;
            }

            @Override
            public void handleEvent(SDKHubEvent evt) {
            }
        });
        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return WeiboDefine.EVENT_SHARE;
            }

            @Override
            public void handleEvent(SDKHubEvent evt) {
                shareJsonStr = evt.getMsg();
                Activity atv = SDKHubManager.getInstance().getActivity();
                Intent intent = new Intent(atv, WeiboShareActivity.class);
                // The payload is saved before startActivity so it is already in place when
                // WeiboShareActivity starts; the intent itself carries no extras.
                SDKHubManager.getInstance().setValue(WeiboDefine.KEY_WEIBO_SHARE_JSON, shareJsonStr);
                atv.startActivity(intent);
            }
        });
    }



}
