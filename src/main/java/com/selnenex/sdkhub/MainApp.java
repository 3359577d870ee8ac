/*
 * An Application subclass that starts the SDK hub in its constructor and logs activity lifecycle
 * transitions. In onCreate it hands itself to the hub and then broadcasts the app-create event.
 * Because the hub starts in the constructor, it is running before onCreate and before any activity
 * such as BaseUnityGameActivity calls into it.
 */
package com.selnenex.sdkhub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ace.gshell.AceApplication;
import com.selnenex.sdkhub.util.LogUtil;

public class MainApp extends AceApplication {
    private final static String TAG = "MainApp";
    public MainApp() {
        LogUtil.debug(TAG,"--- MainApp start");
        SDKHubManager.getInstance().start();

        // These callbacks only log; the started and save-instance-state callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.w(TAG,"### onActivityCreated name="+activity.getLocalClassName());

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.w(TAG,"### onActivityResumed name="+activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.w(TAG,"### onActivityPaused name="+activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.w(TAG,"### onActivityStopped name="+activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.w(TAG,"### onActivityDestroyed name="+activity.getLocalClassName());
            }
        });
    }

    private ActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    public void onCreate() {
        Log.d(TAG, "--- MainApp:onCreate");
        // The base onCreate runs first, so the application is fully set up when the hub receives
        // it.
        super.onCreate();
        SDKHubManager.getInstance().onApplication(this);
        // The event is sent after onApplication, so listeners see the application already passed
        // to the hub.
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainAppCreate");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The terminate event is sent after the base class has run its onTerminate.
        SDKHubManager.getInstance().getEventManager().notifyEvent(this,"sdkhub.event.mainAppTerminate");
    }
}
