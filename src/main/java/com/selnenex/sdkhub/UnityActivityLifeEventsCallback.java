/*
 * Relays the Unity main activity's lifecycle callbacks to the hub's event manager as named
 * sdkhub.event events, with this object as the sender. onCreate fills the global data before it
 * announces creation, so listeners can read that data. A player quit finishes every tracked
 * activity.
 */
package com.selnenex.sdkhub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UnityActivityLifeEventsCallback {
    public void onCreate(Activity activity) {
        Log.w("Tag", "### destory UnityActivity");

        SDKHubManager.getInstance().InitGlobalData();

        SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.mainActivityCreate");
    }


    public void onUnityPlayerQuitted() {
        SDKHubManager.getInstance().finishAllActivity();
    }

    public void onDestroy(Activity activity) {
        Log.w("Tag", "### destory UnityActivity");
        SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.mainActivityDestory");
    }

    public void onPause() {
        Log.w("Tag", "### onPause UnityActivity");
        SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.mainActivityPause");
    }

    public void onResume() {
        Log.w("Tag", "### onResume UnityActivity");
        SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.mainActivityResume");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent, result code and request code go along with the event, in that order.
        SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.mainActivityResult",data,resultCode,requestCode);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only this request code is forwarded, and the permission and result arrays are not passed
        // on.
        if(requestCode == 20220722) {
            SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.onRequestPermissionsResult");
        }
    }
}
