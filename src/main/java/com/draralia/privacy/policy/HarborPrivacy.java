/*
 * Holds two optional addresses, a user agreement and a privacy policy, which PrivacyPolicyHelper
 * keeps statically and passes to WebActivity as a page to load in place of the tag's default page.
 */
package com.draralia.privacy.policy;

public class HarborPrivacy {

    private String mUserAgreement;
    private String mPrivacyPolicy;

    /**
     * Both fields stay null with this constructor until the setters run.
     */
    public HarborPrivacy (){}

    public HarborPrivacy(String userAgreement, String privacyPolicy) {
        this.mUserAgreement = userAgreement;
        this.mPrivacyPolicy = privacyPolicy;
    }

    public String getUserAgreement() {
        return mUserAgreement;
    }
    public void setUserAgreement(String userAgreement) {
        this.mUserAgreement = userAgreement;
    }

    public String getPrivacyPolicy() {
        return mPrivacyPolicy;
    }
    public void setPrivacyPolicy(String privacyPolicy) {
        this.mPrivacyPolicy = privacyPolicy;
    }

    @Override
    public String toString() {
        return "HarborPrivacy{" +
                "mUserAgreement='" + mUserAgreement + '\'' +
                ", mPrivacyPolicy='" + mPrivacyPolicy + '\'' +
                '}';
    }
}
