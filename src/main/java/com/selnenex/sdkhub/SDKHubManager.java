/*
 * Lazily created singleton that holds the hub's shared state: a key-value blackboard, a registry
 * of process descriptions, a plugin container, an event manager and a map of tracked activities.
 * The host calls onApplication to supply the application, the preferences cache and the fallback
 * context. It then calls start or startGame, which parse the embedded JSON setup once and build
 * plugins from it. InitGlobalData copies package, metadata and debug facts into the blackboard,
 * taking its context from the current Unity activity before the application. Other code reaches
 * processes through excuteProcess and shared data through the typed getters and setters.
 */
package com.selnenex.sdkhub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.selnenex.sdkhub.cache.BlackBoard;
import com.selnenex.sdkhub.cache.SharePreferencesCache;
import com.selnenex.sdkhub.config.JsonConfigSDKHub;
import com.selnenex.sdkhub.config.ProcessInfo;
import com.selnenex.sdkhub.events.ISDKHubGameEngineEventHandler;
import com.selnenex.sdkhub.events.SDKEventMananger;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.plugIn.IPluginMustReady;
import com.selnenex.sdkhub.plugIn.PlugInContainer;
import com.selnenex.sdkhub.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class SDKHubManager {



    public static final Gson gson = new Gson();
    private static final String TAG = "AndroidSDKHubManager";
    /**
     * Created and initialised on the first getInstance call, then reused for the life of the
     * process.
     */
    private static SDKHubManager instance;
    private Activity mLastActivity;
    /**
     * Keyed by getLocalClassName, so at most one instance of each activity class is tracked at a
     * time.
     */
    private HashMap<String, Activity> mAllActivedActivity;
    private SDKEventMananger mEventManager;

    private BlackBoard mGlobalData;

    private HashMap<String, ProcessInfo> mProcessInfo;
    private Application mApplication;
    private SharePreferencesCache mSharePreferences;
    public Application getApplication() {
        return mApplication;
    }

    private PlugInContainer mPlugInContainer;

    /**
     * Set as soon as the first configSDKHub(String) call begins, even if its JSON then fails to
     * parse.
     */
    private boolean mIsStarted = false;

    /**
     * Built-in setup parsed by start and startGame; its pluginConfigs list decides which plugins
     * and processes the container creates.
     */
    private String mSetupJson = "{\"isEnableLog\":true,\"versionName\":\"1\",\"versionCode\":\"0.0.6\",\"packageName\":\"com.habby.danke.aligames\",\"channelName\":\"uc\",\"platformId\":\"17\",\"minSdkVersion\":23,\"targetSdkVersion\":26,\"compileSdkVersion\":34,\"buildToolsVersion\":\"30.0.2\",\"storeName\":\"uc\",\"storeNameId\":17,\"dependency\":null,\"signingConfigs\":null,\"pluginRuntimeData\":null,\"pluginConfigs\":[{\"id\":\"name.plugin.qq\",\"name\":\"qqPlugin\",\"className\":\"com.selnenex.qq.QQPlugIn\",\"version\":\"6.8.0\",\"processConfigs\":[{\"id\":\"name.process.qq.share\",\"name\":\"qqShare\",\"className\":\"com.selnenex.qq.ProcessFunctionQQShare\"},{\"id\":\"name.process.qq.oauth\",\"name\":\"qqLogin\",\"className\":\"com.selnenex.qq.ProcessFuntionQQLogin\"},{\"id\":\"name.process.qq.oauth.server\",\"name\":\"qqLoginServer\",\"className\":\"com.selnenex.qq.ProcessFuntionQQLoginFromServerSide\"},{\"id\":\"name.process.qq.logout\",\"name\":\"qqLogout\",\"className\":\"com.selnenex.qq.ProcessFunctionQQLogout\"},{\"id\":\"name.process.qq.addgroup\",\"name\":\"qqAddGroup\",\"className\":\"com.selnenex.qq.ProcessFunctionQQAddGroup\"}]},{\"id\":\"name.plugin.permission\",\"name\":\"permission\",\"className\":\"com.selnenex.cn.androidpermission.AndroidPermissionsPlugin\",\"version\":\"0.0.1\",\"processConfigs\":[{\"id\":\"name.process.permission\",\"name\":\"name.process.permission\",\"className\":\"com.selnenex.cn.androidpermission.ProcessFunctionQueryPermission\"}]},{\"id\":\"weibo\",\"name\":\"weibo\",\"className\":\"com.selnenex.weibo.WeiboPlugin\",\"version\":\"0.0.1\",\"processConfigs\":[]}]}";

    public static SDKHubManager getInstance() {

        if (instance == null) {
            instance = new SDKHubManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Each null check creates a member only when it is missing, but the activity map is always
     * replaced. getInstance runs this once for each new instance.
     */
    private void init() {
        if (mEventManager == null) {
            mEventManager = new SDKEventMananger();
        }
        if (mGlobalData == null) {
            mGlobalData = new BlackBoard();
        }
        if (mPlugInContainer == null) {
            mPlugInContainer = new PlugInContainer();
        }
        if (mProcessInfo == null) {
            mProcessInfo = new HashMap<>();
        }
        mAllActivedActivity = new HashMap<>();
    }
    /* ==================== Activity life management. ====================*/

    public void addActivity(Activity a) {
        // A second activity of a class already tracked is rejected and does not become
        // mLastActivity.
        if (!mAllActivedActivity.containsKey(a.getLocalClassName())) {
            mLastActivity = a;
            Log.w("tag", "### add activity:" + a.getLocalClassName() + " success!");
            mAllActivedActivity.put(a.getLocalClassName(), a);
        }else{
            Log.w("tag", "### add activity:" + a.getLocalClassName() + " failed!");
        }
    }


    public boolean removeActivity(Activity a) {
        // Only the tracked instance is removed; an untracked second instance of its class is not.
        if (mAllActivedActivity.get(a.getLocalClassName()) == a) {
            // Clears the last-activity pointer only when it points at the activity being removed.
            if (mLastActivity == a) {
                mLastActivity = null;
            }
            mAllActivedActivity.remove(a.getLocalClassName());
            Log.w("tag", "### removeActivity activity:" + a.getLocalClassName());
            return true;
        }else{
            Log.w("tag", "### removeActivity activity:" + a.getLocalClassName() + " failed!");
            return false;
        }

    }

    public void finishAllActivity() {
        mLastActivity = null;
        Log.w("tag", "### try finishAllActivity");
        // Every tracked activity is finished before the map is cleared. Clearing inside the loop
        // would break the key iteration with a ConcurrentModificationException.
        for (String str : mAllActivedActivity.keySet() ) {
            mAllActivedActivity.get(str).finish();
            Log.w("tag", "### finish activity:" + mAllActivedActivity.get(str).getLocalClassName());
        }
        mAllActivedActivity.clear();
        Log.w("tag", "### finishAllActivity ");
    }

    /* ==================== App life management. ====================*/


    public boolean isFirstOpen() {
        if(mGlobalData != null){
            // Reads IS_FIRST_OPEN with false as the default, so an unset key reports that this is
            // not the first open.
            Boolean result = mGlobalData.getBoolValue("IS_FIRST_OPEN", false);
            Log.w(TAG, "--- android isFirstOpen="+result.toString());
            return result;
        }
        return false;
    }

    public void InitGlobalData(){
        // Does nothing when neither a Unity activity nor an application is available.
        if(getContent() != null) {
            try {
                PackageManager pm = getContent().getPackageManager();
                String pkName = getContent().getPackageName();

                PackageInfo info = pm.getPackageInfo(pkName, 0);
                Log.w("android sdkhub", "--- versionName="+info.versionName);
                Log.w("android sdkhub", "--- VersionCode="+ info.versionCode);
                Log.w("android sdkhub", "--- SDKPlatformType="+ SDKHubBridge.GetPlatformType());
                Log.w("android sdkhub", "--- packageName="+ info.packageName);
                Log.w("android sdkhub", "--- AF_STORE="+ SDKHubBridge.GetMetaStringValue("AF_STORE"));
                Log.w("android sdkhub", "--- STORE_ID=17");
                // VersionName is skipped when it is null, while VersionCode is always stored.
                if(info.versionName != null) {
                    mGlobalData.setStringValue("VersionName", info.versionName);
                }


                mGlobalData.setValue("VersionCode", info.versionCode);
                mGlobalData.setStringValue("PackageName", getContent().getPackageName());
                // GetMetaStringValue is called again to store the value. A missing metadata key
                // gives null, so nothing is stored; a failed lookup gives "", which is stored.
                if(SDKHubBridge.GetMetaStringValue("AF_STORE") != null) {
                    mGlobalData.setStringValue("AF_STORE", SDKHubBridge.GetMetaStringValue("AF_STORE"));
                }
                // Stores the store id as a fixed literal.
                mGlobalData.setValue("STORE_ID", 17);

                mGlobalData.setValue("PlatformType", SDKHubBridge.GetPlatformType());

                mGlobalData.setStringValue("md5", SignGet.GetSign(getContent()));

                // Runs in its own try, so a failed lookup here keeps the values already written
                // above.
                try {
                    ApplicationInfo appInfo = getContent().getPackageManager().getApplicationInfo(getContent().getPackageName(), 0);
                    boolean isDebugable = appInfo != null &&
                            (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    mGlobalData.setValue("isDebug", isDebugable);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Log.w("android sdkhub", "--- isDebug="+mGlobalData.getBoolValue("isDebug"));


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }



        }
    }


    /**
     * Prefers the current Unity activity and falls back to the application; returns null before
     * either exists.
     */
    public Context getContent() {

        if (getActivity() != null) {
            return getActivity();
        }
        else if (getApplication() != null) {
            return getApplication();
        }
        return null;
    }


    /**
     * The preferences cache is created and initialised from the application before the application
     * is stored for getContent and goHome.
     */
    public void onApplication(Application application) {
        mSharePreferences = new SharePreferencesCache(application);
        mSharePreferences.init();
        mApplication = application;
    }

    public SharePreferencesCache getSharePreferences() {
        return mSharePreferences;
    }

    /* ==================== Process controller. ====================*/

    /**
     * @param processInfo
     * @return If return false mean the processid has already regist. please check.
     */

    public boolean registProcessInfo(ProcessInfo processInfo) {
        LogUtil.debug("--- registProcessInfo:"+processInfo.toString());
        // The first registration wins; a duplicate id leaves the stored entry unchanged and
        // reports false.
        if (mProcessInfo.containsKey(processInfo.processId)) {
            return false;
        }
        mProcessInfo.put(processInfo.processId, processInfo);
        return true;
    }

    public ProcessInfo getProcessInfo(String processId){
        if(mProcessInfo.containsKey(processId)){
            return mProcessInfo.get(processId);
        }
        return null;
    }

    /**
     * The config is parsed before the handler is set. Only the first call parses, but every call
     * replaces the handler.
     */
    public void startGame(ISDKHubGameEngineEventHandler eventHandler) {
        LogUtil.debug(TAG,"--- startGame");
        configSDKHub(mSetupJson);
        mEventManager.setGameEngineEventHandler(eventHandler);
        LogUtil.debug(TAG,"--- startGame end");

    }

    public void start(){
        configSDKHub(mSetupJson);
    }

    public void configSDKHub(String configJson) {
        // The flag is set before parsing, so a later call does nothing even if this JSON was
        // malformed.
        if (!mIsStarted) {
            mIsStarted = true;
            Gson gson = new GsonBuilder().create();
            JsonConfigSDKHub config = null;
            try {
                config = gson.fromJson(configJson, JsonConfigSDKHub.class);
            } catch (JsonSyntaxException ex) {
                // A parse failure leaves config null, so no config keys are written and no plugins
                // are created.
                Log.d(TAG, "--- decode json string failed!jsonString="+configJson);
            }
            if (config != null) {
                mGlobalData.setValue("sdkhub.config.isLogEnable", config.isEnableLog);
                mGlobalData.setValue("sdkhub.config.channelName", config.channelName);
                mGlobalData.setValue("sdkhub.config.isDebug", config.isDebug);
                mPlugInContainer.create(config.pluginConfigs);
            }
        }
    }

    /**
     * Returns true for an empty must-ready list; otherwise it returns false at the first plugin
     * that is not ready.
     */
    private boolean getIsAllMustPlugInDone() {
        for (IPluginMustReady plugin : mPlugInContainer.getmMustList()) {
            if (!plugin.getIsReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the string overload, this neither checks nor sets mIsStarted, and it records only the
     * log flag before creating plugins.
     */
    public void configSDKHub(JsonConfigSDKHub configSDKHub) {
        if (configSDKHub != null) {
            mGlobalData.setValue("sdkhub.config.isLogEnable", configSDKHub.isEnableLog);
            mPlugInContainer.create(configSDKHub.pluginConfigs);
        }
    }

    public boolean isGameStarted() {
        return mIsStarted;
    }


    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * -7 signals that there is no plugin container; otherwise the container's status is passed
     * through unchanged.
     */
    public int excuteProcess(String processId) {
        if(mPlugInContainer != null) {
            return mPlugInContainer.excuteProcess(processId);
        }
        return -7;
    }

    public SDKEventMananger getEventManager() {
        return mEventManager;
    }

    public void setGameEngineEventHandler(ISDKHubGameEngineEventHandler gameEngineEventHandler) {
        mEventManager.setGameEngineEventHandler(gameEngineEventHandler);
    }

    public BlackBoard getBlackBoard() {
        return mGlobalData;
    }

    public <T> T getValue(String key,Class<T> type,T defaultValue) {
        Log.d(TAG, "--- getValue called name="+key);
        return mGlobalData.getValue(key, type, defaultValue);
    }

    public <T> void setValue(String key,T value) {
        mGlobalData.setValue(key, value);
    }

    public String getStringValue(String key){
        return mGlobalData.getStringValue(key);
    }

    public boolean getBool(String key) {
        // The value is read once for the log and again for the return.
        Log.w("sdkmanager", "--- android try getbool name="+key+",value="+mGlobalData.getBoolValue(key));
        return mGlobalData.getBoolValue(key);
    }

    public void setBool(String key, boolean val) {
        Log.w("sdkmanager", "--- android try setBool name="+key+",value="+val);
        // A null key is still logged, but nothing is stored.
        if(key == null){
            return;
        }
        mGlobalData.setValue(key, val);
    }

    public int getIntValue(String key) {
        return mGlobalData.getIntValue(key);
    }

    public boolean isEnableLog() {
        if(mGlobalData != null) {
            return mGlobalData.getBoolValue("sdkhub.config.isLogEnable");
        }
        return false;
    }

    public boolean isDebug() {
        if(mGlobalData != null) {
            return mGlobalData.getBoolValue("sdkhub.config.isDebug");
        }
        return false;
    }

    public void NativeLog(String log, String level) {
        Log.d(TAG, "--- NativeLog called");
        // Levels "d", "e" and "w" map to their log calls, and any other string logs at debug. A
        // null level throws NullPointerException from the string switch.
        switch (level) {
            case "d":
                Log.d(TAG, log);
                break;
            case "e":
                Log.e(TAG, log);
                break;
            case "w":
                Log.w(TAG, log);
                break;
            default:
                Log.d(TAG, log);
                break;
        }
    }

    public void goHome(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is needed because the start goes through the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        mApplication.startActivity(intent);
    }

    /**
     * True when the package manager knows the package name, false on NameNotFoundException.
     */
    public boolean isAppAvailable(String packageName){
        boolean app_installed = false;
        try {
            mApplication.getPackageManager().getPackageInfo(packageName, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return  app_installed ;
    }

    public PlugInContainer getPlugInContainer() {
        return mPlugInContainer;
    }

    public IPlugIn getPlugIn(String pluginId) {
        return mPlugInContainer.getPlugIn(pluginId);
    }

    public void RestartApp() {
        // Restarts only when the current Unity activity is a BaseUnityGameActivity; otherwise it
        // only logs.
        if(getActivity() != null && getActivity() instanceof BaseUnityGameActivity){
            ((BaseUnityGameActivity) getInstance().getActivity()).RestartApp();
        }else{
            Log.w("TAG", "=== RestartApp failed");
        }
    }
}
