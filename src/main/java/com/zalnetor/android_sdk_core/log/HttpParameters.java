package com.zalnetor.android_sdk_core.log;

import java.util.HashMap;

/**
 * The request parameters of a log upload.
 */
public class HttpParameters extends HashMap<String, String> {
}
