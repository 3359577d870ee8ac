/*
 * A plugin as PlugInContainer drives it: created, configured by onCreate, then started, with its
 * processes found by id.
 */
package com.selnenex.sdkhub.plugIn;

import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.process.IProcessFunction;

public interface IPlugIn {
    String getId();

    IProcessFunction getProcessById(String processId);

    void onCreate(JsonConfigPlugIn plugInConfig);

    void start();
}
