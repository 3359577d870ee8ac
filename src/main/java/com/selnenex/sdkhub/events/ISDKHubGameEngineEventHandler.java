/*
 * The one callback through which hub events reach the game, as a name, a message and a code.
 */
package com.selnenex.sdkhub.events;

/**
 * Implemented by the game engine and handed in through SDKHubBridge.setEventHandler or
 * SDKHubManager.startGame. Every notifyUnityEvent reaches it.
 */
public interface ISDKHubGameEngineEventHandler {
    void handleEvent(String eventName, String msg, int code);
}
