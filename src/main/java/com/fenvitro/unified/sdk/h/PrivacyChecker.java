/*
 * Fetches the remote config from policyUrl and compares its privacy and user agreement update
 * times with the ones last stored in the preferences. When either time differs, the consent flag
 * is cleared and the new time is stored, so consent resets once per change. It must run off the
 * main thread: Android rejects network calls there, and requestJson would then return an empty
 * string.
 */
package com.fenvitro.unified.sdk.h;

import android.content.Context;
import android.text.TextUtils;

import com.fenvitro.unified.sdk.c.SdkConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 1.检测接口获取privacy隐私协议是否与本地缓存一致
 * 2.检测用户协议是否与本地缓存一致
 */
public final class PrivacyChecker implements Runnable {

    public final Context context;
    public final String policyUrl;
    public PrivacyChecker(final Context context, final String policyUrl) {
        this.context = context;
        this.policyUrl = policyUrl;
    }

    @Override
    public void run() {
        try {
            //Policy
            long privacyTime = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE)
                    .getLong("key_privacy_update_time", 0);

            //User
            long userAgreementTime = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE)
                    .getLong("key_user_agreement_update_time", 0);

            FenviTroHelper.logDebug("PrivacyHelper", "checkPrivacyPolicy, old time is :" + privacyTime);
            String retInSideConfig = FenviTroHelper.requestJson(policyUrl, 10000);
            FenviTroHelper.logDebug("PrivacyHelper", "checkPrivacyPolicy :" + retInSideConfig);

            // Both stay 0 when the fetch returns nothing, so a failed request leaves consent and
            // the stored times untouched.
            long sidePrivacyTime = 0;
            long sideAgreementTime = 0;
            if (!TextUtils.isEmpty(retInSideConfig)) {
                SdkConfig config = SdkConfig.parse(retInSideConfig);
                sidePrivacyTime = config.privacyUpdateTime;
                sideAgreementTime = config.userAgreementUpdateTime;
                FenviTroHelper.logDebug("PrivacyHelper", "checkPrivacyPolicy, newPrivacyTime is :" + sidePrivacyTime);
                FenviTroHelper.logDebug("PrivacyHelper", "checkPrivacyPolicy, newUserAgreementTime is :" + sideAgreementTime);
            }


            // A server time of 0 is skipped. Example: stored 0 and server 1000 differ, so the
            // first successful check clears consent and stores 1000, and a later check that again
            // gets 1000 changes nothing.
            if (sidePrivacyTime != 0 && sidePrivacyTime != privacyTime) {
                //若privacy 有更新
                FenviTroHelper.setUserAgreePolicy(context,false);
                context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit()
                        .putLong("key_privacy_update_time", sidePrivacyTime).apply();
                FenviTroHelper.logDebug("PrivacyHelper", "Privacy has update, UserAgreePolicy is false");

            }

            if(sideAgreementTime != 0 && sideAgreementTime != userAgreementTime) {
                FenviTroHelper.setUserAgreePolicy(context,false);
                context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit()
                        .putLong("key_user_agreement_update_time", sideAgreementTime).apply();
                FenviTroHelper.logDebug("PrivacyHelper", "UserAgreement has update, UserAgreePolicy is false");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
