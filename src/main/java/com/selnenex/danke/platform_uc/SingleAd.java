/*
 * Wraps one NGAdSdk reward ad and keeps its load state in three flags, which the owner reads
 * through the getters to pick what to load next. The SDK listener turns each callback into an AD_
 * code and sends it with the ad id to the owner's ProcessListener.
 */
package com.selnenex.danke.platform_uc;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGAdSdk;

/**
 * One reward ad of Platform_UC_Ad. It waits to load until the owner's CheckNext picks it, and
 * waits again after a failed load or once shown. A failed load is tried again on the game's next
 * AdsRequestLoad, not at once; a successful one lets the next waiting ad load.
 */
public class SingleAd {
    /**
     * Ad result codes sent to the game with the ad id, apart from the UC codes (1 to 51).
     */
    public static final int AD_LOADED = 100;
    public static final int AD_LOAD_FAILED = 101;
    public static final int AD_SHOWN = 102;
    public static final int AD_CLOSED = 103;
    public static final int AD_SHOW_FAILED = 104;

    private static final String TAG = "UC_SingleAd";
    private String _adId;
    private Platform_UC_Ad _owner;
    private NGAdSdk.RewardAd _ad;
    /**
     * True while the ad may be picked to load: after Init, after a failed load and after the ad
     * closes.
     */
    private boolean _isWaitLoading;
    private boolean _isLoading;
    private boolean _isLoaded;

    private final NGAdSdk.RewardAdListener _adListener = new NGAdSdk.RewardAdListener() {
        @Override
        public void onLoaded() {
            Log.d(TAG, "loaded: " + _adId);
            _isLoading = false;
            _isLoaded = true;
            // OnAdLoad comes before CheckNext, so the owner already knows this ad is loaded when
            // it starts the next waiting one.
            _owner.OnAdLoad(_adId);
            _owner.ProcessListener(AD_LOADED, _adId);
            _owner.CheckNext();
        }

        @Override
        public void onError(int code, String message) {
            Log.d(TAG, "error: " + _adId + " code=" + code + " msg=" + message);
            // _isLoading is true only while a load is outstanding, so an error that arrives then
            // is a load failure and any later error is a show failure.
            if (_isLoading) {
                _isLoading = false;
                _isWaitLoading = true;
                _owner.ProcessListener(AD_LOAD_FAILED, _adId);
            } else {
                _owner.ProcessListener(AD_SHOW_FAILED, _adId);
            }
        }

        @Override
        public void onShow() {
            _owner.ProcessListener(AD_SHOWN, _adId);
        }

        @Override
        public void onClose() {
            // A closed ad was used up by show, so it waits to be loaded again.
            _isWaitLoading = true;
            _owner.ProcessListener(AD_CLOSED, _adId);
        }
    };

    public void Init(Activity activity, String adId, Platform_UC_Ad owner) {
        _adId = adId;
        _owner = owner;
        _ad = new NGAdSdk.RewardAd(activity, adId, _adListener);
        _isWaitLoading = true;
    }

    public void AdsRequestLoad() {
        // Leaves the wait state and stays marked as loading until onLoaded or onError clears the
        // flag.
        _isWaitLoading = false;
        _isLoading = true;
        _ad.load();
    }

    public void showAd() {
        if (!_isLoaded) {
            _owner.ProcessListener(AD_SHOW_FAILED, _adId);
            return;
        }
        // Cleared before show, so a second showAd before the next load reports AD_SHOW_FAILED
        // instead of showing again.
        _isLoaded = false;
        _ad.show();
    }

    public boolean GetIsLoading() {
        return _isLoading;
    }

    public boolean GetIsWaitLoading() {
        return _isWaitLoading;
    }

    public String GetAdId() {
        return _adId;
    }
}
