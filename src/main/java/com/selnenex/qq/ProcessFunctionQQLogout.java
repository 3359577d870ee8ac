/*
 * Logs the user out of the QQ SDK when the hub sends name.process.qq.logout. onCreate registers
 * process info that pairs this process id with its parent plug-in id, then subscribes the handler
 * that calls excute.
 */
package com.selnenex.qq;

import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.config.ProcessInfo;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.tencent.tauth.Tencent;

public class ProcessFunctionQQLogout extends BaseProcessFunction {

    public ProcessFunctionQQLogout() {
        this.setId("name.process.qq.logout");
    }

    public void onCreate(JsonConfigProcess configProcess, IPlugIn parent) {
        super.onCreate(configProcess, parent);
        ProcessInfo info = new ProcessInfo();
        info.processId = this.getId();
        info.pluginId = this.getParentPlugIn().getId();
        SDKHubManager.getInstance().registProcessInfo(info);

        addEventListener(new ISDKEventHandler() {
            public void handleEvent(SDKHubEvent event) {
                Log.d(getId(), "--- handleEvent: EVENT_EXCUTE_LOGOUT ");
                excute();
            }

            public String getInterestEventName() {
                // Same string as the process id set in the constructor.
                return "name.process.qq.logout";
            }
        });
    }

    public int excute() {
        QQPlugIn plugIn = (QQPlugIn) this.getParentPlugIn();
        Tencent mTencent = plugIn.getAPI();
        // With no Tencent API nothing happens and no result is sent; excute returns 0 either way.
        if (mTencent != null) {
            mTencent.logout(SDKHubManager.getInstance().getActivity());
        }
        return 0;
    }
}
