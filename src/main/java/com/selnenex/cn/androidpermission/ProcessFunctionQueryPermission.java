/*
 * Answers permission queries that arrive as JSON on the query event. If every listed permission is
 * already granted it reports success at once; otherwise it keeps the parsed query in jsonData and
 * asks the activity for the missing permissions. When the hub's permission-result event arrives,
 * the stored query is checked again, reported as 0 or -1, and cleared. jsonData is the only state
 * the two listeners share, so a new query replaces any query still pending. notifyResult sends
 * each answer either to Unity or to hub listeners, depending on the query's toUnity flag.
 */
package com.selnenex.cn.androidpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProcessFunctionQueryPermission  extends BaseProcessFunction {
    /**
     * Null means no query is pending; while it is null the result listener ignores permission
     * results.
     */
    private JsonQueryPermission jsonData = null;
    public ProcessFunctionQueryPermission() {
        setId(AndroidPermissionsDefine.ID_QUERY_PERMISSION);
    }

    @Override
    public void onCreate(JsonConfigProcess processConfig, IPlugIn extra) {
        super.onCreate(processConfig, extra);
        {
            Log.d(getId(), "--- qqOAthComponent onCreate");
            addEventListener(new ISDKEventHandler() {
                @Override
                public String getInterestEventName() {
                    return AndroidPermissionsDefine.EVENT_EXCUTE_QUERY;
                }

                @Override
                public void handleEvent(SDKHubEvent sdkHubEvent) {
                    String msg = sdkHubEvent.getMsg();
                    Log.w(getId(), "--- handleEvent: EVENT_EXCUTE_QUERY: " + msg);
                    jsonData = SDKHubManager.gson.fromJson(msg, JsonQueryPermission.class);
                    // A null parse result, a missing list or an empty list all fall through to the
                    // permission-empty reply.
                    if(null != jsonData && null != jsonData.permissions && jsonData.permissions.size() >= 1)
                    {
                        if(true == isAllPermissionGranted(jsonData.permissions))
                        {
                            notifyResult(jsonData.toUnity, 0, "all granted");
                            jsonData = null;
                        }
                        else
                        {
                            // jsonData stays set here so the result listener can finish this
                            // query.
                            queryPermission();
                        }
                    }
                    else
                    {
                        // With no parsed data, toUnity counts as false, so the reply goes to hub
                        // listeners.
                        notifyResult(jsonData != null && jsonData.toUnity, 0, "permission empty");
                        jsonData = null;
                    }

                }
            });
            addEventListener(new ISDKEventHandler() {
                @Override
                public String getInterestEventName() {
                    return  "sdkhub.event.onRequestPermissionsResult";
                }

                @Override
                public void handleEvent(SDKHubEvent sdkHubEvent) {
                    Log.w("permission", "--- AndroidPermissionsPlugin EVENT_ON_PERMISSION_RESULT");
                    if(jsonData != null)
                    {
                        // Checks the whole list again, so a permission denied in the dialog yields
                        // -1 even if the others were granted.
                        if(true == isAllPermissionGranted(jsonData.permissions))
                            notifyResult(jsonData.toUnity, 0, "finished");
                        else
                            notifyResult(jsonData.toUnity, -1, "not all granded");
                        // Cleared so that a later result event is not reported again against this
                        // query.
                        jsonData = null;
                    }
                }
            });
        }
     }
    /**
     * Reads the pending query from jsonData, so that field must be set first. Its one caller runs
     * it only after isAllPermissionGranted found at least one permission missing, so the request
     * array is not empty.
     */
    private void queryPermission()
    {
        List<String> permissionToRequest = new ArrayList<>();

        boolean hasPermission = true;
        Activity activity = SDKHubManager.getInstance().getActivity();
        for (String permission : this.jsonData.permissions) {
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

            String[] perssionArray = new String[permissionToRequest.size()];
            permissionToRequest.toArray(perssionArray);
            SDKHubManager.getInstance().getActivity().requestPermissions( perssionArray, 20220722);

    }
    /**
     * Result code 0 means granted or nothing to check, and -1 means some permission is still
     * denied.
     */
    private void notifyResult( boolean toUnity, int result, String msg)
    {
        if(toUnity)
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT,msg, result);
        else
            SDKHubManager.getInstance().getEventManager().notifyEvent(this, AndroidPermissionsDefine.EVENT_EXCUTE_QUERY_RESULT, msg, result);
    }
     /**
      * Returns false at the first permission not granted, and true for an empty list.
      */
     private   boolean isAllPermissionGranted(ArrayList<String> permissions)
    {
        boolean hasPermission = true;
        Activity activity = SDKHubManager.getInstance().getActivity();
        for (String permission : permissions) {
            hasPermission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(activity, permission));
            if(false == hasPermission)
                return false;
            else
                LogUtil.debug("checkAndRequestPermission: ", permission + " GRANTED");

        }
        return true;
    }
}
