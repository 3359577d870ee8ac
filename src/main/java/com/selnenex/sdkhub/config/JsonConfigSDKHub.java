/*
 * Top-level hub settings; a null pluginConfigs makes PlugInContainer.create create nothing.
 */
package com.selnenex.sdkhub.config;

import java.util.ArrayList;

/**
 * Gson fills this from the setup JSON. Missing fields stay null or false.
 */
public class JsonConfigSDKHub {
    public boolean isEnableLog;
    public String channelName;
    public boolean isDebug;
    public ArrayList<JsonConfigPlugIn> pluginConfigs;
}
