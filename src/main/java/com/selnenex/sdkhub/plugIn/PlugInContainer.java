/*
 * create is the single entry point: it instantiates and configures each configured plugin, files
 * must-ready plugins separately, and only then starts them all. excuteProcess later searches the
 * plugins in creation order for a process id. newInstance also serves PlugInBase for process
 * classes.
 */
package com.selnenex.sdkhub.plugIn;

import com.selnenex.sdkhub.config.JsonConfigPlugIn;
import com.selnenex.sdkhub.process.IProcessFunction;
import com.selnenex.sdkhub.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Creates the configured plugins by class name and keeps them by their ids.
 */
public class PlugInContainer {
    private static final String TAG = "PlugInContainer";
    /**
     * Insertion order is creation order, which decides which plugin wins when several hold the
     * same process id.
     */
    private final LinkedHashMap<String, IPlugIn> mPlugIns = new LinkedHashMap<>();
    /**
     * Every created IPluginMustReady, in creation order; getmMustList returns this list itself, so
     * callers share it.
     */
    private final ArrayList<IPluginMustReady> mMustList = new ArrayList<>();

    /**
     * Returns null, after logging, when the class can't be loaded or is not of that type.
     */
    static <T> T newInstance(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            LogUtil.e(TAG, "--- can not create " + className + ": " + e);
            return null;
        }
    }

    /**
     * Each plugin is created and its onCreate called first; start() runs on all of them after.
     */
    public void create(List<JsonConfigPlugIn> pluginConfigs) {
        if (pluginConfigs == null) {
            return;
        }
        List<IPlugIn> created = new ArrayList<>();
        for (JsonConfigPlugIn config : pluginConfigs) {
            IPlugIn plugIn = newInstance(config.className, IPlugIn.class);
            if (plugIn == null) {
                continue;
            }
            plugIn.onCreate(config);
            // A repeated id replaces the earlier map entry, but both plugins are still started and
            // both stay in the must list.
            mPlugIns.put(plugIn.getId(), plugIn);
            if (plugIn instanceof IPluginMustReady) {
                mMustList.add((IPluginMustReady) plugIn);
            }
            created.add(plugIn);
            LogUtil.debug(TAG, "--- plugin created:" + plugIn.getId());
        }
        // Plugins are started only after the loop, so every plugin is already filed and configured
        // when any start runs.
        for (IPlugIn plugIn : created) {
            plugIn.start();
        }
    }

    public List<IPluginMustReady> getmMustList() {
        return mMustList;
    }

    public IPlugIn getPlugIn(String pluginId) {
        return mPlugIns.get(pluginId);
    }

    /**
     * Runs the process in whichever plugin holds it. Returns -3 when none holds it.
     */
    public int excuteProcess(String processId) {
        for (IPlugIn plugIn : mPlugIns.values()) {
            IProcessFunction process = plugIn.getProcessById(processId);
            if (process != null) {
                // The first plugin in creation order that holds the id runs it, and its result is
                // returned unchanged.
                return process.excute();
            }
        }
        return -3;
    }
}
