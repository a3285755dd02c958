/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2;

import android.content.Context;

/** Passport settings: the product line (tpl, app id, app key); the other switches are kept only. */
public class SapiConfiguration {
    public Context context;
    public String tpl;
    public String appId;
    public String appKey;

    public static class Builder {
        private final SapiConfiguration config = new SapiConfiguration();

        public Builder(Context context) {
            config.context = context.getApplicationContext();
        }

        public Builder setProductLineInfo(String tpl, String appId, String appKey) {
            config.tpl = tpl;
            config.appId = appId;
            config.appKey = appKey;
            return this;
        }

        /**
         * This method and the switches below drop their arguments, so build() leaves them unset;
         * the passport library's builder keeps them in its configuration.
         */
        public Builder sofireSdkConfig(String appId, String appKey, int hostId) {
            return this;
        }

        public Builder wxAppID(String id) {
            return this;
        }

        public Builder qqAppID(String id) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setSupportFaceLogin(boolean support) {
            return this;
        }

        public SapiConfiguration build() {
            return config;
        }
    }
}
