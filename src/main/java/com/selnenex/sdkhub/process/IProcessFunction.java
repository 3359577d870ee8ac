/*
 * A unit of work in a plugin: created with its config and parent, looked up by id and run through
 * excute, whose int goes back to the caller of PlugInContainer.excuteProcess.
 */
package com.selnenex.sdkhub.process;

import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.plugIn.IPlugIn;

public interface IProcessFunction {
    String getId();

    int excute();

    void onCreate(JsonConfigProcess processConfig, IPlugIn parent);
}
