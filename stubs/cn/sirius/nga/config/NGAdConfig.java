// Stand-in for the NGA ad SDK (ads), which can't be had here.
package cn.sirius.nga.config;

/**
 * Keeps only the app id; other builder setters ignore their argument.
 */
public class NGAdConfig {
    private final String mAppId;

    private NGAdConfig(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {
        private String mAppId;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(mAppId);
        }
    }
}
