/*
 * A retention check reads the first launch time and a per-event reported flag from the shared
 * preferences, then passes the time to a Day1Checker or WRetentionChecker. On success it sends the
 * event and sets the flag, so later checks return false. The logging, consent and HTTPS helpers
 * stand alone and are used by the checkers and PrivacyChecker.
 */
package com.fenvitro.unified.sdk.h;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.fenvitro.unified.sdk.api.Day1Retention;
import com.fenvitro.unified.sdk.api.FenviTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import we.studio.embed.EmbedSDK;

/**
 * Static helpers for logging, retention reporting, the consent flag and HTTPS fetches. All
 * persisted state lives in the "fenviTro_pref" preferences.
 */
public class FenviTroHelper {

    /**
     * The log tag is the fixed prefix plus the caller's tag, but isLoggable checks the bare
     * FenviTro tag. Raising that tag to DEBUG therefore shows these messages outside debug mode
     * too.
     */
    public static void logDebug(String tag, String msg) {
        // getInitConfig is null before FenviTro is initialised, so debug logs are shown until
        // then.
        boolean debug = FenviTro.getInitConfig() == null || FenviTro.getInitConfig().isDebugMode();

        if (debug || Log.isLoggable("FenviTro", Log.DEBUG)) {
            Log.d("[FenviTro 2.1] : " + tag, msg, null);
        }
    }

    public static void logError(String tag, String msg) {
        // Android's default log level is INFO, so ERROR is loggable unless the FenviTro tag is
        // raised above it.
        if (Log.isLoggable("FenviTro", Log.ERROR)) {
            Log.e("[FenviTro 2.1] : " + tag, msg, null);
        }
    }

    /**
     * Checks run in order: a valid type, then a start count above zero, then a type-specific
     * checker. hour uses HourIntervalChecker with the retention's own window, and nature_day uses
     * NatureDayChecker. Any other type that passes isValidType does nothing. For nature_day the
     * start count is only validated and logged, and the checker always tests for exactly one day.
     */
    public static void checkDay1Retention(final Context context, final Day1Retention retention) {

        logDebug("FenviTroHelper", "===== Day1Retention Type: " + retention.getType() + " =====");
        if (!retention.isValidType()) {
            logError("FenviTroHelper", "Day1Retention Type Error: " + retention.getType());
            return;
        }

        if (retention.getStartCount() <= 0) {
            logError("FenviTroHelper", "Day1Retention Count Error: " + retention.getStartCount());
            return;
        }

        logDebug("FenviTroHelper", "Day1Retention Count: " + retention.getStartCount());

        if ("hour".equals(retention.getType())) {
            if (shouldReportDay1Retention(context, retention, new HourIntervalChecker(retention))) {
                logDebug("FenviTroHelper", "needReportDay1Retention after " + retention.getStartCount() + "h");
                reportDay1Retention(context, retention);
            } else {
                logDebug("FenviTroHelper", "don't needReportDay1Retention");
            }
        } else if ("nature_day".equals(retention.getType())) {
            if (shouldReportDay1Retention(context, retention, new NatureDayChecker())) {
                logDebug("FenviTroHelper", "needReportDay1Retention after " + retention.getStartCount() + "day");
                reportDay1Retention(context, retention);
            } else {
                logDebug("FenviTroHelper", "don't needReportDay1Retention");
            }
        }
    }

    /**
     * Sends the retention key as an event to AppsFlyer, AppLog and EmbedSDK. Each send has its own
     * try, so a missing SDK does not stop the others. Failures are swallowed, so the reported flag
     * is written even when every send failed.
     */
    public static void reportDay1Retention(final Context context, final Day1Retention retention) {
        logDebug("FenviTroHelper", "reportDay1RetentionImpl: " + retention.getKey());
        try {
            AppsFlyerLib.getInstance().logEvent(context, retention.getKey(), null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            AppLog.onEventV3(retention.getKey());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            EmbedSDK.reportCustomEvent(context, retention.getKey(), null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            String key = retention.getKey();
            // The flag is keyed by the event key itself, so each retention key is tracked
            // separately, and apply writes it asynchronously.
            context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when this key was already reported or when no first launch time is stored, and
     * a stored 0 counts as absent. Only after both checks is the checker consulted.
     */
    public static boolean shouldReportDay1Retention(Context context, Day1Retention retention, Day1Checker day1Checker) {
        String key = retention.getKey();
        boolean hasReportDay1Retention = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getBoolean(key, false);
        if (hasReportDay1Retention) {
            logDebug("FenviTroHelper", "hasReportDay1Retention");
            return false;
        }

        long firstLaunchTime = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getLong("key_first_launch_time", 0);
        if (firstLaunchTime == 0) {
            logDebug("FenviTroHelper", "First Launch, don't ReportDay1Retention");
            return false;
        }

        return day1Checker.isIntervalPassed(firstLaunchTime);
    }

    /**
     * Type 1 maps to Hour and 2 to Day. That name appears only in the log, and the event sent is
     * always w_retention whatever the type and count.
     */
    public static void reportWRetention(final Context context, int type, int count) {
        String typeStr = "Other";
        switch (type) {
            case 1:
                typeStr = "Hour";
                break;

            case 2:
                typeStr = "Day";
                break;
        }

        logDebug("WRetentionHelper", "reportWRetentionImpl, type: " + typeStr + ", count: " + count);
        try {
            // The flag is set in the same try as the event. If reportCustomEvent throws, the flag
            // stays unset and a later check can report again.
            EmbedSDK.reportCustomEvent(context, "w_retention", null);
            context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putBoolean("key_has_report_w_retention", true).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shouldReportDay1Retention, but with the single fixed flag
     * key_has_report_w_retention.
     */
    public static boolean shouldReportWRetention(Context context, WRetentionChecker wRetentionChecker) {
        boolean hasReport = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getBoolean("key_has_report_w_retention", false);
        if (hasReport) {
            logDebug("WRetentionHelper", "hasReportWRetention");
            return false;
        }

        long firstLaunchTime = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getLong("key_first_launch_time", 0);
        if (firstLaunchTime == 0) {
            logDebug("WRetentionHelper", "First Launch, don't ReportWRetention");
            return false;
        }

        return wRetentionChecker.isIntervalPassed(firstLaunchTime);
    }

    /**
     * PrivacyChecker calls this with false whenever a stored policy or agreement update time
     * changes.
     */
    public static void setUserAgreePolicy(Context context, boolean flag) {
        context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("key_user_agree_policy", flag).apply();
    }

    /**
     * Returns the body of a 200 response with its line breaks removed, because readLine strips
     * them and lines are appended directly. Any other status, or an exception while connecting or
     * reading, gives an empty or partial string rather than an error. timeout is applied only to
     * connecting, and only closing the reader can throw IOException.
     */
    public static String requestJson(String url, int timeout) throws IOException {
        StringBuffer sBuffer = new StringBuffer();
        HttpsURLConnection conn = null;
        BufferedReader bReader = null;

        try {
            URL u = new URL(url);
            // An http URL makes this cast fail, and on the main thread Android throws
            // NetworkOnMainThreadException. The catch swallows both, leaving an empty result.
            conn = (HttpsURLConnection) u.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("x-token", "YOUR_X_TOKEN");
            conn.addRequestProperty("Content-Type", "application/json");
            conn.connect();
            int responseCode = conn.getResponseCode();
            Log.d("HttpsUtil", "requestJson responseCode: " + responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                bReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sBuffer.append(line);
                }
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (bReader != null) {
                bReader.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Re-encodes the text with the platform default charset and decodes it as UTF-8. Where the
        // default is UTF-8, as on Android, the text is unchanged.
        return new String(sBuffer.toString().getBytes(), "UTF-8");
    }
}
