/*
 * Immutable payload of one event: plain events fill the message and code, while activity results
 * fill the result code, the request code and the result Intent as the object. Unused parts stay
 * null or 0.
 */
package com.selnenex.sdkhub.events;

public class SDKHubEvent {
    private final String mMsg;
    private final int mCode;
    private final int mRequestCode;
    private final Object mObject;

    public SDKHubEvent(String msg, int code, int requestCode, Object object) {
        mMsg = msg;
        mCode = code;
        mRequestCode = requestCode;
        mObject = object;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getCode() {
        return mCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Object getObject() {
        return mObject;
    }
}
