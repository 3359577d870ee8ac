/*
 * Defines the calls the game makes on a channel platform: lifecycle, login, pay, logout, exit and
 * ads by id. Subclasses override the ones their channel supports and answer through _listener.
 */
package com.zalnetor.android_sdk_core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

/**
 * The channel platform that the game creates and drives. The game hands in its activity and
 * listener with Init before onCreate; the base methods only log the call.
 */
public abstract class AbstractPlatform {
    private static final String TAG = "AbstractPlatform";
    /**
     * Set by Init and null until it runs, so subclasses rely on Init being called first.
     */
    protected Activity _activtiy;
    protected IPlatformListener _listener;

    public void Init(Activity activity, IPlatformListener listener) {
        _activtiy = activity;
        _listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onLogin() {
        Log.d(TAG, "onLogin");
    }

    public void LoginSendData(String data) {
        Log.d(TAG, "LoginSendData");
    }

    /**
     * Declared to throw JSONException, so overrides can parse the order data, for example with
     * ProductItem, without catching.
     */
    public void onPay(String data) throws JSONException {
        Log.d(TAG, "onPay");
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
    }

    public void InitAdSDK() {
        Log.d(TAG, "InitAdSDK");
    }

    /**
     * Takes the ad configuration as text; here it is only logged.
     */
    public void InitAds(String config) {
        Log.d(TAG, "InitAds " + config);
    }

    public void AdsRequestLoad(String adId) {
        Log.d(TAG, "AdsRequestLoad " + adId);
    }

    public void AdsShow(String adId) {
        Log.d(TAG, "AdsShow " + adId);
    }
}
