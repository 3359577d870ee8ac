/*
 * Manages rewarded ads for UC: one SingleAd per ad id, with only one ad loading at a time.
 * OnCreate initialises the ad SDK with AppConfig.AppId and, on success, starts it; once start
 * succeeds, CheckNext begins the first waiting load. AdsRequestLoad does nothing until init
 * succeeds, then also calls CheckNext. Ad events go back through ProcessListener to Platform_UC's
 * listener.
 */
package com.selnenex.danke.platform_uc;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.NGAdConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class Platform_UC_Ad {
    private String TAG = "UC_Ad";
    private Platform_UC _uc;
    private Activity _activity;
    /**
     * Keyed by the id given to InitAds; HashMap order is unspecified, so the "first" waiting ad in
     * CheckNext is not necessarily the first one added.
     */
    private HashMap<String, SingleAd> rewardAdMap;
    private ArrayList<String> _cacheRequest;
    private boolean _created;
    private boolean _initSuccess;

    public Platform_UC_Ad(Activity activity, Platform_UC uc) {
        this._activity = activity;
        this._uc = uc;

        this.rewardAdMap = new HashMap<>();
        _cacheRequest = new ArrayList<>();
    }

    public void OnCreate() {
        Log.d(TAG, " OnCreate");
        NGAdSdk.init(_activity, new NGAdConfig.Builder().setAppId(AppConfig.AppId).setSupportMultiProcess(
                false).setDebug(false).build(), new NGAdSdk.Callback() {
            @Override
            public void success() {
                Log.d(TAG, "adsdk init success");
                // Set before start runs, so AdsRequestLoad may call CheckNext while start is still
                // pending.
                _initSuccess = true;
                StartSDK();
            }

            @Override
            public void fail(int code, String message) {
                Log.d(TAG, "adsdk init fail");
            }
        });

    }

    private void StartSDK() {
        NGAdSdk.start(new NGAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "ad sdk start success: " + NGAdSdk.isSdkReady());
                CheckNext();
            }

            @Override
            public void fail(int code, String message) {
                Log.i(TAG, "ad sdk start fail: " + "code = " + code + " msg = " + message);
            }
        });

    }


    public void InitAds(String config) {
        Log.d(TAG, config + " " + config);
        // A repeated id is ignored and the first SingleAd for it is kept.
        if (!rewardAdMap.containsKey(config)) {
            SingleAd singleAd = new SingleAd();
            rewardAdMap.put(config, singleAd);
            Log.d(TAG, "request: " + config);
            singleAd.Init(_activity, config, this);
        }
    }

    public void AdsShow(String id) {
        SingleAd tempAd = GetAd(id);
        // An unknown id shows nothing and sends no event.
        if (tempAd != null) {
            tempAd.showAd();
        }
    }

    public void AdsRequestLoad(String id) {

        // Requests before init return silently; afterwards id is only logged, and CheckNext loads
        // whichever ad is waiting, not necessarily this one.
        if (!_initSuccess) {
            Log.d(TAG, "AdsRequestLoad: not init success");
            return;
        }
        Log.d(TAG, "AdsRequestLoad: " + id);

        CheckNext();

    }

    private boolean checkIfAnyRewardIsLoading() {
        for (SingleAd ad : rewardAdMap.values()) {
            if (ad.GetIsLoading()) {
                Log.d(TAG, "checkIfAnyRewardIsLoading AdsLoad: " + ad.GetAdId());
                return true;
            }
        }

        return false;
    }

    // Starts loading the first ad waiting to load, only when no ad is loading
    public void CheckNext() {
        Log.d(TAG, "CheckNext hasLoading:" + checkIfAnyRewardIsLoading());
        // Example: if ad A is loading and B is waiting, nothing starts; the first call after A
        // stops loading starts B.
        if (!checkIfAnyRewardIsLoading()) {
            for (SingleAd ad : rewardAdMap.values()) {

                if (ad.GetIsWaitLoading()) {
                    Log.d(TAG, "CheckNext AdsLoad: " + ad.GetAdId());
                    ad.AdsRequestLoad();
                    return;
                }
            }
        }

    }

    private SingleAd GetAd(String id) {
        if (!rewardAdMap.containsKey(id)) {
            return null;
        }
        return rewardAdMap.get(id);
    }

    public void OnAdLoad(String id) {
    }

    public void ProcessListener(int eventId, String eventData) {
        _uc.ProcessListener(eventId, eventData);
    }
}
