package com.draralia.privacy.policy;

import android.content.Context;

import java.io.File;

/**
 * The agreement pages. WebActivity receives a tag as its ordinal, so keep this order.
 */
public enum Tag {
    USER_AGREEMENT("用户协议", "user_agreement.html"),
    PRIVACY_POLICY("隐私政策", "privacy_policy.html"),
    TOP_UP_AGREEMENT("充值协议", "top_up_agreement.html"),
    SERVICE_AGREEMENT("服务协议", "service_agreement.html");

    private final String mName;
    private final String mFileName;

    Tag(String name, String fileName) {
        mName = name;
        mFileName = fileName;
    }

    /** The page title. */
    public String getName() {
        return mName;
    }

    /** The page's address: the app's folder under BuildConfig.DOMAIN. */
    public String getNetworkPath(Context context) {
        return BuildConfig.DOMAIN + "/" + context.getPackageName() + "/" + mFileName;
    }

    /** The cached copy of the page in the app's files. */
    public String getLocalPath(Context context) {
        return new File(context.getFilesDir(), "privacy_" + mFileName).getAbsolutePath();
    }
}
