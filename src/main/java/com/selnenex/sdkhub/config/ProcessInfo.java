/*
 * Plain record of a process, its plugin and its blackboard key; toString lists all three for logs.
 */
package com.selnenex.sdkhub.config;

/**
 * Pairs a process id with its plugin. A message sent to the process is stored on the blackboard
 * under jsonKey before it runs.
 */
public class ProcessInfo {
    public String processId;
    public String pluginId;
    public String jsonKey;

    @Override
    public String toString() {
        return "processId=" + processId + ",pluginId=" + pluginId + ",jsonKey=" + jsonKey;
    }
}
