/*
 * The single callback through which a platform answers the game; each answer is a code and its
 * data.
 */
package com.zalnetor.android_sdk_core;

/**
 * Implemented by the game and handed to the platform: every platform answer arrives here as a
 * code with its data.
 */
public interface IPlatformListener {
    void receiveProcess(int code, String data);
}
