// Stand-in for the NGA ad SDK (ads), which can't be had here.
// init and start answer at once; a reward ad's load answers on the main looper, as the network
// would, and a show answers shown, then closed.
package cn.sirius.nga;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {
    private static NGAdConfig sConfig;
    private static boolean sReady;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    /** Answers for one reward ad. */
    public interface RewardAdListener {
        void onLoaded();

        void onError(int code, String message);

        void onShow();

        void onClose();
    }

    public static void init(Context context, NGAdConfig config, Callback callback) {
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            callback.fail(-1, "no app id");
            return;
        }
        sConfig = config;
        callback.success();
    }

    public static void start(Callback callback) {
        if (sConfig == null) {
            callback.fail(-2, "not initialised");
            return;
        }
        sReady = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    /** One reward ad of an ad position. */
    public static class RewardAd {
        private final Activity mActivity;
        private final String mPosId;
        private final RewardAdListener mListener;
        private boolean mLoaded;

        public RewardAd(Activity activity, String posId, RewardAdListener listener) {
            mActivity = activity;
            mPosId = posId;
            mListener = listener;
        }

        public void load() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!sReady || mPosId == null || mPosId.isEmpty()) {
                    mListener.onError(-3, "sdk not ready or no ad id");
                    return;
                }
                mLoaded = true;
                mListener.onLoaded();
            });
        }

        public void show() {
            if (!mLoaded || mActivity.isFinishing()) {
                mListener.onError(-4, "ad not loaded");
                return;
            }
            mLoaded = false;
            mListener.onShow();
            mListener.onClose();
        }
    }
}
