/*
 * Registers with the hub under the id "name.plugin.qq", creates one Tencent API instance on demand
 * and caches it on the blackboard, and publishes QQ availability flags as hub values. onCreate
 * subscribes three listeners that all call refreshStateInfo: on main activity creation, on resume,
 * and on an explicit refresh event. Each refresh calls getAPI, so the first event also creates the
 * Tencent instance, using the activity the hub holds at that moment.
 */
package com.selnenex.qq;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.PlugInBase;
import com.selnenex.sdkhub.util.LogUtil;
import com.tencent.tauth.Tencent;

public class QQPlugIn extends PlugInBase {
    public QQPlugIn() {
        // This id matches the "name.plugin.qq" entry in the plug-in list of
        // BuildConfig.SETUP_JSON.
        setId("name.plugin.qq");
    }

    @Override
    public void onCreate(JsonConfigPlugIn configPlugIn) throws RuntimeException {
        super.onCreate(configPlugIn);

        // 在Activity创建、恢复或收到刷新请求时刷新QQ状态
        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                refreshStateInfo();
            }

            @Override
            public String getInterestEventName() {
                return "sdkhub.event.mainActivityCreate";
            }
        });
        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                refreshStateInfo();
            }

            @Override
            public String getInterestEventName() {
                return "sdkhub.event.mainActivityResume";
            }
        });

        // Lets other code ask for fresh QQ flags without waiting for an activity lifecycle change.
        addEventListener(new ISDKEventHandler() {
            @Override
            public void handleEvent(SDKHubEvent event) {
                refreshStateInfo();
            }

            @Override
            public String getInterestEventName() {
                return "name.process.qq.refresh.state";
            }
        });
    }

    /// API
    public Tencent getAPI() {
        // The blackboard key "data.qq.api" is the cache; creation runs only when the lookup yields
        // null.
        Tencent tencent =  (Tencent)getBlackBoard().getValue("data.qq.api", null);
        if(tencent == null) {
            // 设置权限
            Tencent.setIsPermissionGranted(true);
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", SDKHubManager.getInstance().getActivity(),"com.selnenex.danke.aligames.fileprovider");
            if (tencent == null) {
                // A failed creation is only logged, and the caller receives null.
                LogUtil.e("QQ", "--- create qq failed");
            }
            getBlackBoard().setValue("data.qq.api",tencent);
        }
        return tencent;
    }

    /// state
    private void refreshStateInfo() {
        // On every refresh each of the three flags is written as true or false, so the hub always
        // holds the latest result. The install check goes through the API instance; the two
        // support checks are static Tencent calls that use the application context.
        boolean isQQInstalled = getAPI().isQQInstalled(SDKHubManager.getInstance().getApplication());
        if(isQQInstalled) {
            SDKHubManager.getInstance().setValue("data.qq.install", true);
        } else {
            SDKHubManager.getInstance().setValue("data.qq.install", false);
        }

        if(Tencent.isSupportPushToQZone(SDKHubManager.getInstance().getApplication())) {
            SDKHubManager.getInstance().setValue("data.qq.support.zone", true);
        } else {
            SDKHubManager.getInstance().setValue("data.qq.support.zone", false);
        }

        if(Tencent.isSupportShareToQQ(SDKHubManager.getInstance().getApplication())) {
            SDKHubManager.getInstance().setValue("data.qq.support.qq", true);
        } else {
            SDKHubManager.getInstance().setValue("data.qq.support.qq", false);
        }
    }
}
