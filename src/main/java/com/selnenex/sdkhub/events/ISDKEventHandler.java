/*
 * A listener filed under the single event name it reports when it is added.
 */
package com.selnenex.sdkhub.events;

public interface ISDKEventHandler {
    String getInterestEventName();

    void handleEvent(SDKHubEvent event);
}
