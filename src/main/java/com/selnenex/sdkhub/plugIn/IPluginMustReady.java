/*
 * PlugInContainer collects the plugins of this type into its must list as it creates them.
 */
package com.selnenex.sdkhub.plugIn;

/**
 * A plugin that the game must wait for. It sends its state change event once it is ready.
 */
public interface IPluginMustReady {
    boolean getIsReady();

    String getStateChangeEventName();

    int priorityLevel();
}
