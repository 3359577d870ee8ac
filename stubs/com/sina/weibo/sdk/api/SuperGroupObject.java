// Stand-in for the Weibo SDK (sign-in and share service): the served one loads an Android-only
// native library in registerApp, which a host JVM can't load.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
}
