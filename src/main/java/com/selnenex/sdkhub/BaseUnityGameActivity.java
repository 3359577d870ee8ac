/*
 * A Unity player activity that mirrors its lifecycle into the SDK hub. It adds and removes itself
 * in SDKHubManager and broadcasts a named event on create, resume, pause, destroy, activity
 * results and one permission request code. Listeners such as the QQ plug-in subscribe by these
 * exact strings, so a renamed string silently stops them. It also overrides the parent's signature
 * MD5 and app restart hooks.
 */
package com.selnenex.sdkhub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class BaseUnityGameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("Tag","### create BaseUnityGameActivity");
        // The activity is added and global data initialised before the create event, so listeners
        // that ask the hub for the activity run after this one is registered.
        SDKHubManager.getInstance().addActivity(this);
        SDKHubManager.getInstance().InitGlobalData();
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainActivityCreate");
    }

    @Override
    public void onUnityPlayerQuitted() {
        // Every activity the hub tracks is finished before Unity runs its own quit handling.
        SDKHubManager.getInstance().finishAllActivity();
        super.onUnityPlayerQuitted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w("Tag","### destory BaseUnityGameActivity");
        SDKHubManager.getInstance().removeActivity(this);
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainActivityDestory");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainActivityPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainActivityResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event arguments are the intent, the result code and the request code, in that order;
        // listeners must read them in that order.
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainActivityResult", data, resultCode, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code raises the hub event; other permission results reach only the
        // parent class.
        if(requestCode == 20220722) {
            SDKHubManager.getInstance().getEventManager().notifyEvent(this, "sdkhub.event.onRequestPermissionsResult");
        }
    }

    @Override
    public String GetSignMd5() {
        // 获取签名MD5
        return SignGet.GetSign(this);
    }

    @Override
    public void RestartApp() {
        Context context = getApplicationContext();
        // 获取启动Activity的Intent
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Without a launch intent nothing happens and the app keeps running. Otherwise NEW_TASK
        // with CLEAR_TASK starts the launcher activity in a fresh task, and the current process is
        // then killed, so the relaunch begins in a new process.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // 终止当前进程
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
