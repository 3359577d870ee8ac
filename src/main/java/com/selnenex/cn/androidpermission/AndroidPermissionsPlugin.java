/*
 * Gates SDK startup on three network permissions. On creation it listens for the
 * main-activity-create event, and that listener registers a listener for the permission request
 * event, so requests are only acted on after the activity exists. A request runs
 * checkAndRequestPermission once per plugin lifetime, guarded by isRequested. That call either
 * reports success at once or asks the activity for the missing permissions. In this class isReady,
 * exposed through getIsReady, becomes true only inside onRequestPermissionSuccess, which also
 * stores a flag and notifies the hub and Unity.
 */
package com.selnenex.cn.androidpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPluginMustReady;
import com.selnenex.sdkhub.plugIn.PlugInBase;
import com.selnenex.sdkhub.util.LogUtil;
import com.selnenex.sdkhub.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidPermissionsPlugin extends PlugInBase implements IPluginMustReady {
    /**
     * Set at the start of checkAndRequestPermission; once true, later request events are ignored
     * until onCreate resets it.
     */
    private boolean isRequested;
    private  boolean isReady;

    public AndroidPermissionsPlugin() {
        setId(AndroidPermissionsDefine.ID_PLUGIN);
    }

    @Override
    public void onCreate(JsonConfigPlugIn plugInConfig) throws RuntimeException {
        super.onCreate(plugInConfig);
        isRequested = false;
        isReady = false;
        Log.w("permission", "--- AndroidPermissionsPlugin created");
        // Each main-activity-create event adds one more request listener; isRequested keeps the
        // extra listeners from repeating the check.
        addEventListener(new ISDKEventHandler() {
            @Override
            public String getInterestEventName() {
                return  "sdkhub.event.mainActivityCreate";
            }

            @Override
            public void handleEvent(SDKHubEvent sdkHubEvent) {
                // The result is only logged here; the real check happens when a request event
                // arrives.
                boolean isAllGranted = isAllPermissionGranted(getNessaryPermissiions());
                SharedPrefsUtil.getValue(AndroidPermissionsDefine.KEY_PERMISSION_REQUESTED, false);
                Log.w("permission", "--- AndroidPermissionsPlugin handleEvent EVENT_MAINACTIVITY_CREATE isAllGranted:" + isAllGranted);
                {
                    addEventListener(new ISDKEventHandler() {
                        @Override
                        public String getInterestEventName() {
                            return  "event.androidpermission.request";
                        }

                        @Override
                        public void handleEvent(SDKHubEvent sdkHubEvent) {
                            Log.w("permission", "--- AndroidPermissionsPlugin EVENT_REQUEST_PERMISSION");
                            if(!isRequested)
                            {
                                checkAndRequestPermission();
                            }
                        }
                    });
                }
            }
        });
    }
    @Override
    public void start() {
    }

    @Override
    public boolean getIsReady() {
        return this.isReady;
    }
    /**
     * Returns a fresh list of the fixed permission set that this plugin checks and requests.
     */
    private   ArrayList<String> getNessaryPermissiions()
    {
        ArrayList<String> nessaryPermissions = new ArrayList<>();
        nessaryPermissions.add(Manifest.permission.INTERNET);
        nessaryPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        nessaryPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        return  nessaryPermissions;
    }
    /**
     * Reads every permission declared in the app manifest; returns an empty list if none are
     * declared or the package lookup throws NameNotFoundException.
     */
    private   ArrayList<String> getAllPermissions()
    {
        Context context = SDKHubManager.getInstance().getActivity();
        ArrayList<String> permissions = new ArrayList<String>();
        PackageManager manager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);// 权限
            String[] requestedPermissions = null;
            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }

            if (requestedPermissions != null && requestedPermissions.length > 0) {
                permissions.addAll(Arrays.asList(requestedPermissions));
                Log.i("unity","" + permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }
    /**
     * Stops at the first permission not granted. For example, if INTERNET is granted and
     * ACCESS_NETWORK_STATE is not, it returns false without checking ACCESS_WIFI_STATE; an empty
     * list returns true.
     */
    private   boolean isAllPermissionGranted( ArrayList<String> permissionsGroup)
    {
        boolean hasPermission = true;
        Activity activity = SDKHubManager.getInstance().getActivity();
        for (String permission : permissionsGroup) {
            hasPermission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, permission));
            if(false == hasPermission)
                return false;
            else
                LogUtil.debug("checkAndRequestPermission: ", permission + " GRANTED");

        }
        return true;
    }

    protected void checkAndRequestPermission() {
        // Set before anything else so that a request event arriving while the system dialog is
        // pending does not start a second request.
        isRequested = true;

        List<String> permissionToCheck = getNessaryPermissiions();
        List<String> permissionToRequest = new ArrayList<>();

        boolean hasPermission = true;
        Activity activity = SDKHubManager.getInstance().getActivity();
        for (String permission : permissionToCheck) {
            LogUtil.debug("checkAndRequestPermission: ", permission);
            hasPermission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, permission));
            if(false == hasPermission)
            {
                LogUtil.debug("checkAndRequestPermission: ", permission + " not GRANTED");
                permissionToRequest.add(permission);
            }
            else
                LogUtil.debug("checkAndRequestPermission: ", permission + " GRANTED");

        }
        // Nothing missing means no dialog is needed, so success is reported at once.
        if (permissionToRequest.size()==0) {
            LogUtil.debug("PermissionsPlugin", "--- all nesssary permissiion ok");
            onRequestPermissionSuccess();
        }
        else
        {
            // Only missing permissions are requested: if just ACCESS_WIFI_STATE is denied, the
            // array holds that one entry.
            String[] perssionArray = new String[permissionToRequest.size()];
            permissionToRequest.toArray(perssionArray);
            SDKHubManager.getInstance().getActivity().requestPermissions( perssionArray, 20220722);
        }
    }
    protected void onRequestPermissionSuccess()
    {
        // Set before the notifications so listeners that call getIsReady in response already see
        // true.
        isReady = true;
        Log.w("PermissionsPlugin", "--- onRequestPermissionSuccess");
        SharedPrefsUtil.putValue(AndroidPermissionsDefine.KEY_PERMISSION_REQUESTED, true);
        SDKHubManager.getInstance().setValue("isPermissionDone", true);
        // Hub listeners get the state-change event, then Unity gets the request result event with
        // code 0 and a success JSON message.
        SDKHubManager.getInstance().getEventManager().notifyEvent(this, getStateChangeEventName());
        SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, "event.androidpermission.request.result", "{\"msg\":\"success\"}", 0);
    }
    @Override
    public String getStateChangeEventName() {
        return AndroidPermissionsDefine.EVENT_ALL_REQ_PERMISSION_STATE_CHANGE;
    }

    @Override
    public int priorityLevel() {
        return 1;
    }
}
