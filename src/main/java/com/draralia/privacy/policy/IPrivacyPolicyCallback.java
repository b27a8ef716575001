package com.draralia.privacy.policy;

/**
 * The user's answer to the consent dialog.
 */
public interface IPrivacyPolicyCallback {
    void onUserAgree();

    void onUserDisagree();
}
