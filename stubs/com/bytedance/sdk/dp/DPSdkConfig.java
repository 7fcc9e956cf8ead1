// Stand-in for the ByteDance DP SDK's DPSdkConfig: the settings the app passes to DPSdk.init.
package com.bytedance.sdk.dp;

import android.app.Application;

public final class DPSdkConfig {
    final boolean debug;
    final LuckConfig luckConfig;

    private DPSdkConfig(Builder builder) {
        debug = builder.debug;
        luckConfig = builder.luckConfig;
    }

    public static final class Builder {
        private boolean debug;
        private LuckConfig luckConfig;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder luckConfig(LuckConfig luckConfig) {
            this.luckConfig = luckConfig;
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    public static final class LuckConfig {
        Application application;
        boolean enableLuck;

        public LuckConfig application(Application application) {
            this.application = application;
            return this;
        }

        public LuckConfig enableLuck(boolean enableLuck) {
            this.enableLuck = enableLuck;
            return this;
        }
    }
}
