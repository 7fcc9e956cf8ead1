// Stand-in for the ByteDance DP SDK's DPSdkConfig: the settings the app passes to DPSdk.init (only debug is read here).
package com.bytedance.sdk.dp;

import android.app.Application;

public final class DPSdkConfig {
    final boolean debug;

    private DPSdkConfig(Builder builder) {
        debug = builder.debug;
    }

    public static final class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder luckConfig(LuckConfig luckConfig) {
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    public static final class LuckConfig {
        public LuckConfig application(Application application) {
            return this;
        }

        public LuckConfig enableLuck(boolean enableLuck) {
            return this;
        }
    }
}
