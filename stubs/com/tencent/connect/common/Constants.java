// Stand-in for the QQ open SDK (sign-in and share service), which can't be had here.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
}
