/*
 * PlugInContainer hands over the config, which is kept for subclasses. Each listed process gets
 * this plugin as its parent before it is filed by id, and PlugInContainer.excuteProcess finds it
 * there through getProcessById. start does nothing, and the two helpers go through the
 * SDKHubManager singleton, so it must exist.
 */
package com.selnenex.sdkhub.plugIn;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.cache.BlackBoard;
import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.process.IProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;

import java.util.HashMap;

/**
 * Creates the processes that its config lists and keeps them by their ids.
 */
public class PlugInBase implements IPlugIn {
    private static final String TAG = "PlugInBase";
    /**
     * Set by setId and null until then; the container files the plugin under whatever getId
     * returns, null included.
     */
    private String mId;
    protected JsonConfigPlugIn mConfig;
    private final HashMap<String, IProcessFunction> mProcesses = new HashMap<>();

    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public IProcessFunction getProcessById(String processId) {
        return mProcesses.get(processId);
    }

    @Override
    public void onCreate(JsonConfigPlugIn plugInConfig) {
        mConfig = plugInConfig;
        // The config is kept even when it is null, before the early return.
        if (plugInConfig == null || plugInConfig.processConfigs == null) {
            return;
        }
        for (JsonConfigProcess processConfig : plugInConfig.processConfigs) {
            IProcessFunction process = PlugInContainer.newInstance(processConfig.className, IProcessFunction.class);
            // A class that fails to load or is not an IProcessFunction is skipped, after
            // newInstance logs it.
            if (process != null) {
                process.onCreate(processConfig, this);
                // Filed by the id the process reports after onCreate; a repeated id replaces the
                // earlier process.
                mProcesses.put(process.getId(), process);
                LogUtil.debug(TAG, "--- process created:" + process.getId());
            }
        }
    }

    @Override
    public void start() {
    }

    public void addEventListener(ISDKEventHandler handler) {
        SDKHubManager.getInstance().getEventManager().addEventListener(handler);
    }

    public BlackBoard getBlackBoard() {
        return SDKHubManager.getInstance().getBlackBoard();
    }
}
