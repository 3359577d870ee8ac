/*
 * Static entry points for the game engine into the hub singleton. They check their arguments, then
 * send either a named event to the event manager or a process id to the process registry and
 * plugin container, and return small integer status codes. A process call needs the manager's
 * registry filled first, because an unregistered id yields -6. The other helpers read application
 * metadata and package version values through the manager's current context or activity.
 */
package com.selnenex.sdkhub;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnenex.sdkhub.config.ProcessInfo;
import com.selnenex.sdkhub.events.ISDKHubGameEngineEventHandler;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.IProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;

public class SDKHubBridge {
    /**
     * Shared parser used only to test whether a string parses; the parsed value is thrown away.
     */
    private static Gson gson = new Gson();


    /**
     * Returns false only when Gson throws JsonSyntaxException; any other parse outcome counts as
     * valid.
     */
    public static final boolean isJsonValid(String jsonInString) {
        try {
            gson.fromJson(jsonInString, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    public static void setEventHandler(ISDKHubGameEngineEventHandler eventHandler)
    {
        SDKHubManager.getInstance().getEventManager().setGameEngineEventHandler(eventHandler);
    }


    public static int callProcessWithEvent(String eventName,String msg)
    {
        LogUtil.debug("--- android callProcessWithJson eventName=" + eventName+",msg="+msg);
        // A null or empty event name returns -4 without notifying; otherwise the call reports 0
        // whatever the listeners do.
        if(TextUtils.isEmpty(eventName)){
            return -4;
        }
        SDKHubManager.getInstance().getEventManager().notifyEvent(SDKHubManager.getInstance(), eventName,msg);
        return 0;
    }

    public static int callProcessWithJson(String processId,String msg)
    {
        LogUtil.debug("--- callProcessWithJson processId=" + processId+",msg="+msg);
        if(TextUtils.isEmpty(processId)){
            return -4;
        }
        ProcessInfo info = SDKHubManager.getInstance().getProcessInfo(processId);
        LogUtil.debug("--- callProcessWithJson processInfo=" + info);
        // Status path: an empty id gives -4, an unknown id gives -6, a process with a jsonKey and
        // a malformed msg gives -5, and otherwise the process result is returned. For example, id
        // "p" registered with jsonKey "k" and msg "{\"a\":1}" stores that text under "k" and then
        // runs "p".
        if(info != null){
            if(!TextUtils.isEmpty(info.jsonKey)){
                if(isJsonValid(msg)){
                    // The payload goes into the blackboard before the process runs, so the process
                    // can read it by that key.
                    SDKHubManager.getInstance().setValue(info.jsonKey,msg);
                }
                else {
                    return -5;
                }
            }
            return SDKHubManager.getInstance().excuteProcess(processId);

        }else{
            return -6;
        }
    }

    public static boolean isWXPaying(){
        return SDKHubManager.getInstance().getBlackBoard().getBoolValue("data.wx.IsPaying");
    }


    /**
     * Looks up the plugin, then one of its processes. It returns 0 after running the process, -3
     * when the plugin lacks the process, and -2 when the plugin id is unknown.
     */
    private static int callProcessComponent(String pluginId,String processId){
        int result = 0;
        IPlugIn plugIn = SDKHubManager.getInstance().getPlugIn(pluginId);
        if(plugIn != null){
            //let's go to look process is valid.
            IProcessFunction process =  plugIn.getProcessById(processId);
            if(process != null){
                //call
                process.excute();
                result = 0;
            }else{
                result = -3;
            }
        }
        else {
            result = -2;
        }
        return result;
    }

    public  static int GetPlatformType()
    {
        // -100 stays as the result when the metadata lookup throws, including on a null context or
        // a null metadata bundle. A missing key instead yields 0 from Bundle.getInt.
        int  appTypes = -100;
        try {
            ApplicationInfo info = SDKHubManager.getInstance().getContent().getPackageManager()  .
                    getApplicationInfo ("com.selnenex.danke.aligames", PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            appTypes = bundle.getInt("PlatformType");

        }catch (Exception e){
            LogUtil.debug( "unity", "GetPlatformType Exception:" +e.toString());
        }
        Log.w("TAG", "=== GetPlatformType:"+appTypes);
        return appTypes;
    }


        public static String GetMetaStringValue(String name)
        {
            // Returns "" when the lookup throws, but null when the metadata exists without this
            // key.
            String  value = "";
            try {
                ApplicationInfo info = SDKHubManager.getInstance().getActivity().getPackageManager()  .
                        getApplicationInfo ("com.selnenex.danke.aligames", PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                value= bundle.getString(name);

            }catch (Exception e){
                LogUtil.debug( "unity", "GetMetaStringValue Exception:" +e.toString());
            }
            Log.w("TAG", "=== GetMetaStringValue:"+value);
            return value;
        }



    /**
     * Reads the version of a fixed package name, not the running package, and yields "" when that
     * package is not installed.
     */
    public String getPackageVersionName() {
        String versionName = "";
        try {
            versionName = SDKHubManager.getInstance().getActivity().getPackageManager().getPackageInfo(
                    "com.selnenex.danke.aligames", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getPackageVersionCode() {
        // Stays 0 when the fixed package is not found.
        int versionCode = 0;
        try {
            versionCode = SDKHubManager.getInstance().getActivity().getPackageManager().getPackageInfo(
                    "com.selnenex.danke.aligames", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void RestartApp(){
        SDKHubManager.getInstance().RestartApp();
    }

}
