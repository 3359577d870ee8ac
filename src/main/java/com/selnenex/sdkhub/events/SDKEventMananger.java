/*
 * Routes hub events two ways: notifyEvent goes to the ISDKEventHandler lists kept per event name,
 * and notifyUnityEvent goes to the single game engine handler. Every notifyEvent overload builds
 * an SDKHubEvent and ends in deliver; the short forms fill in a null message or object and zero
 * codes.
 */
package com.selnenex.sdkhub.events;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners by the event name they are interested in. An event is delivered at once to every
 * listener of its name, in the order they were added; a listener added during a delivery gets the
 * events sent after it was added.
 */
public class SDKEventMananger {
    private static final String TAG = "SDKEventMananger";
    /**
     * Guarded by this; the lists are copy-on-write, so a delivery iterates a snapshot even while
     * listeners are added.
     */
    private final HashMap<String, List<ISDKEventHandler>> mListeners = new HashMap<>();
    private ISDKHubGameEngineEventHandler mGameEngineEventHandler;

    public synchronized void addEventListener(ISDKEventHandler handler) {
        // The name is read once here; a handler that later reports another name stays filed under
        // the first.
        String name = handler.getInterestEventName();
        List<ISDKEventHandler> list = mListeners.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(name, list);
        }
        list.add(handler);
    }

    public void notifyEvent(Object sender, String name) {
        notifyEvent(sender, name, null, 0, 0);
    }

    public void notifyEvent(Object sender, String name, String msg) {
        notifyEvent(sender, name, msg, 0);
    }

    public void notifyEvent(Object sender, String name, String msg, int code) {
        // Plain events carry the message and code, with request code 0 and no object.
        deliver(name, new SDKHubEvent(msg, code, 0, null));
    }

    /**
     * Used for activity results: object is the result Intent, code the result code.
     */
    public void notifyEvent(Object sender, String name, Object object, int code, int requestCode) {
        deliver(name, new SDKHubEvent(null, code, requestCode, object));
    }

    private void deliver(String name, SDKHubEvent event) {
        List<ISDKEventHandler> list;
        // The lock covers only the lookup, so handlers run without it and can add listeners
        // without blocking.
        synchronized (this) {
            list = mListeners.get(name);
        }
        // An event with no listener is dropped after logging.
        if (list == null) {
            Log.d(TAG, "--- no listener for event " + name);
            return;
        }
        for (ISDKEventHandler handler : list) {
            handler.handleEvent(event);
        }
    }

    /**
     * Hands the event to the game engine; only logs while no handler is set.
     */
    public void notifyUnityEvent(Object sender, String name, String msg, int code) {
        // Read once into a local, so the null check and the call use the same handler even if it
        // is replaced meanwhile.
        ISDKHubGameEngineEventHandler handler = mGameEngineEventHandler;
        if (handler == null) {
            Log.w(TAG, "--- no game engine handler, event dropped: " + name + ",code=" + code);
            return;
        }
        handler.handleEvent(name, msg, code);
    }

    public void setGameEngineEventHandler(ISDKHubGameEngineEventHandler handler) {
        // Replaces any earlier handler; null stops delivery to the game.
        mGameEngineEventHandler = handler;
    }
}
