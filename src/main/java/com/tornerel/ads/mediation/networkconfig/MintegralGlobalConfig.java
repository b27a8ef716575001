/*
 * Holds network-wide settings, a user object and a CCPA status flag, set through a nested Builder.
 * The config reads the builder's fields directly, so setter calls made after build() still change
 * what the getters return.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.mintegral.msdk.MIntegralUser;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralGlobalConfig extends NetworkConfig {
    private static final String TAG = "MintegralGlobalConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private MintegralGlobalConfig(Builder builder) {
        mBuilder = builder;
    }

    public MIntegralUser getUser() {
        return mBuilder.mUser;
    }

    public boolean getCCPAStatus() {
        return mBuilder.mCCPAStatus;
    }


    public static class Builder {
        private MIntegralUser mUser;
        /**
         * False until setCCPAStatus is called.
         */
        private boolean mCCPAStatus;

        private Builder() {
        }

        public Builder setUser(MIntegralUser user) {
            // A null user is logged and ignored, so any earlier user stays. getUser returns null
            // only if no non-null user was ever set.
            if (user != null) {
                mUser = user;
                LogUtil.d(TAG, "setUser: " + user.toString());
            } else {
                LogUtil.d(TAG, "setUser Can't Be Null");
            }
            return this;
        }

        /**
         * Unlike setUser, this setter returns void, so it can't be chained and must be called as a
         * separate statement.
         */
        public void setCCPAStatus(boolean mCCPAStatus) {
            this.mCCPAStatus = mCCPAStatus;
        }

        public MintegralGlobalConfig build() {
            return new MintegralGlobalConfig(this);
        }
    }
}
