/*
 * Parses a JSON string of the form {"data":{...}} into one flat object holding SDK keys, privacy
 * and agreement update times, customer-service settings and Day 1 retention values. Each section
 * under data is read on its own. A missing section leaves that group of fields at its default, and
 * other sections are still read.
 */
package com.fenvitro.unified.sdk.c;

import org.json.JSONObject;

/**
 * Fields start as empty strings and zero, so any field that parsing never reaches keeps that
 * value.
 */
public class SdkConfig {
    public String umengAppKey = "";
    public String appsFlyerDevKey = "";
    public String rangersAppId = "";
    public String rangersAppName = "";
    public String torneRelAppId = "";
    public String weChatAppId = "";
    public String privacyPolicy = "";
    /**
     * PrivacyChecker compares these server timestamps with the values it stored earlier. A value
     * of 0 means absent and never counts as an update.
     */
    public long privacyUpdateTime = 0;
    public long userAgreementUpdateTime = 0;

    public String userAgreementUrl = "";
    public String udeskDomain = "";
    public String udeskAppKey = "";
    public String udeskAppId = "";

    public int retentionType; // 留存类型。

    public int retentionNum; // 留存数值。
    /**
     * Lets no exception or Error escape and never returns null. A failure such as malformed JSON
     * is printed, and the partly filled config is returned with whatever fields were set before
     * the failure.
     */
    public static SdkConfig parse(String str) {
        SdkConfig config = new SdkConfig();
        try {
            JSONObject jObject = new JSONObject(str);
            // Every section sits under the top-level data object, so without it all fields keep
            // their defaults.
            JSONObject dataJson = jObject.optJSONObject("data");
            if (dataJson != null) {
                JSONObject umengJson = dataJson.optJSONObject("Umeng");
                if (umengJson != null) {
                    // Keys are case-sensitive, and optString gives an empty string when a key is
                    // absent.
                    config.umengAppKey = umengJson.optString("AppKey");
                }

                JSONObject afJson = dataJson.optJSONObject("AppsFlyer");
                if (afJson != null) {
                    config.appsFlyerDevKey = afJson.optString("DevKey");
                }

                JSONObject rangersJson = dataJson.optJSONObject("RangersAppLog");
                if (rangersJson != null) {
                    config.rangersAppId = rangersJson.optString("AppId");
                    config.rangersAppName = rangersJson.optString("AppName");
                }

                JSONObject torneRelJson = dataJson.optJSONObject("TorneRel");
                if (torneRelJson != null) {
                    config.torneRelAppId = torneRelJson.optString("AppId");
                }

                JSONObject weChatJson = dataJson.optJSONObject("WeChat");
                if (weChatJson != null) {
                    config.weChatAppId = weChatJson.optString("AppId");
                }

                JSONObject privacyJson = dataJson.optJSONObject("Privacy");
                if (privacyJson != null) {
                    config.privacyPolicy = privacyJson.optString("PrivacyPolicy");
                    // optLong gives 0 for a missing or non-numeric UpdateTime, and PrivacyChecker
                    // treats 0 as no update.
                    config.privacyUpdateTime = privacyJson.optLong("UpdateTime");
                }

                JSONObject udeskJson = dataJson.optJSONObject("Udesk");
                if (udeskJson != null) {
                    config.udeskDomain = udeskJson.optString("Domain");
                    config.udeskAppKey = udeskJson.optString("AppKey");
                    config.udeskAppId = udeskJson.optString("AppId");
                }

                JSONObject day1Retention = dataJson.optJSONObject("Day1Retention");
                if (day1Retention != null) {
                    // Type falls back to 0 when missing, which is the same value the field holds
                    // when Day1Retention is absent.
                    config.retentionType = day1Retention.optInt("Type", 0);
                    config.retentionNum = day1Retention.optInt("Num");
                }

                JSONObject agreementsJson = dataJson.optJSONObject("Agreements");
                if (agreementsJson != null) {
                    config.userAgreementUpdateTime = agreementsJson.optLong("UpdateTime");
                    agreementsJson.optString("agreement_list_url");
                    agreementsJson.optString("agreement_y_url");
                    agreementsJson.optString("anti_cheat_url");
                    // Of the URLs read in this section, only user_agreement_url is stored on the
                    // config.
                    config.userAgreementUrl =  agreementsJson.optString("user_agreement_url");
                    agreementsJson.optString("user_logout_url");
                    agreementsJson.optString("withdraw_agreement_url");

                }
            }


        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return config;
    }
}
