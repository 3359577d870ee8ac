/*
 * Base for processes: it keeps the parent plugin from onCreate, does nothing when run by id unless
 * overridden, and offers helpers that reach the hub singleton's event manager.
 */
package com.selnenex.sdkhub.process;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.plugIn.IPlugIn;

public abstract class BaseProcessFunction implements IProcessFunction {
    private String mId;
    private IPlugIn mParentPlugIn;

    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void onCreate(JsonConfigProcess processConfig, IPlugIn parent) {
        // Only the parent is kept; the process config is not stored here.
        mParentPlugIn = parent;
    }

    /**
     * Processes driven only by events do nothing when run by id.
     */
    @Override
    public int excute() {
        return 0;
    }

    public IPlugIn getParentPlugIn() {
        return mParentPlugIn;
    }

    /**
     * Registers the same way as PlugInBase, so a process can listen for events on its own.
     */
    public void addEventListener(ISDKEventHandler handler) {
        SDKHubManager.getInstance().getEventManager().addEventListener(handler);
    }

    /**
     * Turns null into an empty string, for building messages.
     */
    public String getNotNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * Called with a process's outcome; processes that report one override it.
     */
    public void onResult(int code, String msg) {
    }
}
