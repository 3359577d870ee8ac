/*
 * Opens a QQ group-join link when the hub raises event.qq.addgroup. The handler parses the event
 * JSON into addGrpInfo, then excute checks the parent QQ plug-in's Tencent API and launches an
 * intent built from the group key. The outcome goes back to Unity as event.qq.addgroup.result with
 * code 0, -99 or -98.
 */
package com.selnenex.qq;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;
import com.tencent.tauth.Tencent;

public class ProcessFunctionQQAddGroup extends BaseProcessFunction {
    private JsonQQAddGroupParam addGrpInfo;

    public ProcessFunctionQQAddGroup() {
        this.setId("name.process.qq.addgroup");
    }

    public void onCreate(JsonConfigProcess configProcess, IPlugIn parent) {
        super.onCreate(configProcess, parent);
        Log.d(this.getId(), "--- qqOAthComponent onCreate");
        addEventListener(new ISDKEventHandler() {
            public void handleEvent(SDKHubEvent event) {
                String eventJson = event.getMsg();
                Log.w(getId(),"--- handleEvent: EVENT_EXCUTE_addGroup: "+eventJson);
                // Stored in a field because excute takes no arguments; each event overwrites it.
                addGrpInfo = SDKHubManager.gson.fromJson(eventJson,JsonQQAddGroupParam.class);
                excute();
            }

            public String getInterestEventName() {
                return "event.qq.addgroup";
            }
        });
    }

    public int excute() {
        QQPlugIn plugIn = (QQPlugIn) this.getParentPlugIn();
        Tencent mTencent = plugIn.getAPI();
        if (mTencent != null) {
            // Any exception from startActivity gives -99, for example when no installed app
            // handles the link.
            if (this.joinQQGroup( addGrpInfo.groupKey)) {
                // The payload is key/value text without surrounding braces.
                this.onResult(0, "\"err\":0,\"msg\":\"sucess\"");
            } else {
                this.onResult(-99, "\"err\":-99,\"msg\":\"qq is not install\"");
            }
        } else {
            this.onResult(-98, "\"err\":-98,\"msg\":\"sdk failed!\"");
        }
        // Always 0; the real outcome is reported only through onResult.
        return 0;
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as the final k parameter of the already URL-encoded inner address.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            SDKHubManager.getInstance().getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onResult(int code, String json) {
        LogUtil.debug("--- qqAddGroup onResult code=" + code + ",msg=" + json);
        SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, "event.qq.addgroup.result", this.getNotNullStr(json), code);
    }
}
