/*
 * Tests FenviTro's startup bookkeeping against a config server fed from a temp copy of the default
 * config. init records the first launch time once and reports w_retention at most once when its
 * window is reached. A changed Privacy or Agreements update time on the server clears stored
 * consent, and Day1 retention is reported once to each of AppsFlyer, AppLog and EmbedSDK. init
 * waits on FenviTro's private EXECUTOR so background work has finished before assertions, tests
 * move the first launch time back through prefs to simulate elapsed time, and publish edits the
 * temp config so the next init sees a new server state.
 */
package com.fenvitro.unified.sdk;

import static com.fenvabex.TestHost.appsFlyerEvents;
import static com.fenvabex.TestHost.count;
import static com.fenvabex.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvitro.unified.sdk.api.Day1Retention;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.c.SdkConfig;
import com.fenvitro.unified.sdk.h.FenviTroHelper;
import com.fenvitro.unified.sdk.h.WDayChecker;
import com.fenvitro.unified.sdk.h.WHourChecker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.FenviTroConfigServer;

@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {

    /**
     * Milliseconds per hour; FIRST and AGREE are the keys read and written in the fenviTro_pref
     * preferences.
     */
    static final long HOUR = 3600_000L;
    static final String FIRST = "key_first_launch_time";
    static final String AGREE = "key_user_agree_policy";

    Context ctx;
    SharedPreferences prefs;
    Path remote;

    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        remote = Files.createTempFile("config", ".json");
        // A fresh copy per test lets publish and the 404 case edit or delete it without touching
        // the shipped default.
        Files.copy(FenviTroConfigServer.DEFAULT_FILE, remote, StandardCopyOption.REPLACE_EXISTING);
        remote.toFile().deleteOnExit();
    }

    // As MEDSplashActivity calls it; then waits for the background work.
    void init() throws Exception {
        FenviTroConfigServer.start(remote);
        FenviTro.init(ctx, InitConfig.newBuilder().setDebugMode(Validator.isApkInDebug(ctx)).setChannel("TOUTIAO").build());
        // Waits on an empty task submitted to the private EXECUTOR, capped at 20 seconds, so that
        // init's queued work has run before the test reads prefs or logs.
        Field executor = FenviTro.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /**
     * Puts the first launch the given number of hours before now; for example, ago(25) stores now
     * minus 90_000_000 ms.
     */
    void ago(long hours) {
        prefs.edit().putLong(FIRST, System.currentTimeMillis() - hours * HOUR).commit();
    }

    @Test
    public void initStoresFirstLaunchOnceAndReportsWRetentionOnceInItsWindow() throws Exception {
        init();
        // The second init leaves the stored first-launch time unchanged, and at age zero the
        // retention window is not reached, so nothing is reported.
        long first = prefs.getLong(FIRST, 0);
        assertTrue(first > 0);
        init();
        assertEquals(first, prefs.getLong(FIRST, 0));
        assertEquals(0, count("EmbedSDK", "w_retention:"));

        ago(25); // config: Type 1, Num 24
        // Two inits past 24 hours produce a single w_retention report.
        init();
        init();
        assertEquals(1, count("EmbedSDK", "w_retention:"));
    }

    @Test
    public void wRetentionHourAndDayRules() {
        // At 49 hours the 24-hour checker no longer fires; at 48 hours a 2-day checker fires but a
        // 3-day one does not, and after reportWRetention records day 2 that checker stays quiet.
        ago(49);
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WHourChecker(24)));
        ago(48);
        assertTrue(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(2)));
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(3)));
        FenviTroHelper.reportWRetention(ctx, 2, 2);
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(2)));
    }

    /**
     * Rewrites one section's UpdateTime in the temp config, or removes it when null, so the next
     * init fetches the new value.
     */
    void publish(String section, Long updateTime) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(remote), "UTF-8"));
        JSONObject s = json.getJSONObject("data").getJSONObject(section);
        if (updateTime == null) {
            s.remove("UpdateTime");
        } else {
            s.put("UpdateTime", updateTime);
        }
        Files.write(remote, json.toString().getBytes("UTF-8"));
    }

    /**
     * Marks consent as given, inits, and returns whether the consent survived that init.
     */
    boolean agreeAndInit() throws Exception {
        prefs.edit().putBoolean(AGREE, true).commit();
        init();
        return prefs.getBoolean(AGREE, false);
    }

    @Test
    public void changedPrivacyOrAgreementsUpdateTimeClearsConsentOnce() throws Exception {
        assertTrue(agreeAndInit()); // fresh install: the server's times are the shipped ones
        assertTrue(agreeAndInit());
        // A new Privacy time clears consent on the next init only; the init after that, with the
        // same time, keeps it. The same holds for Agreements.
        publish("Privacy", 1800000000000L);
        assertFalse(agreeAndInit());
        assertTrue(agreeAndInit());
        publish("Agreements", 1800000000000L);
        assertFalse(agreeAndInit());
        // Removing both times, or the whole file so the server answers 404, leaves consent
        // untouched.
        publish("Privacy", null);
        publish("Agreements", null);
        assertTrue(agreeAndInit());
        Files.delete(remote); // 404
        assertTrue(agreeAndInit());
    }

    /** AppsFlyer's (the events it sends, from its debug log), AppLog's and EmbedSDK's count, as digits. */
    static long reported(String key) {
        // Packs three counts into decimal digits, so 111 means one report each from AppsFlyer,
        // AppLog and EmbedSDK; a count of 10 or more would spill into the next digit.
        return Collections.frequency(appsFlyerEvents(), key) * 100 + count("AppLog", "onEventV3: " + key) * 10
                + count("EmbedSDK", key + ":");
    }

    @Test
    public void day1RetentionReportedOnceInsideItsWindow() throws Exception {
        // AppsFlyer's debug log is switched on so that appsFlyerEvents can read the events it
        // sends.
        AppsFlyerLib.getInstance().setDebugLog(true);
        init(); // as the splash does: AppsFlyer starts with the config's DevKey
        Day1Retention hour = new Day1Retention("hour", 24, 48, "day1_hour");
        Day1Retention day = new Day1Retention("nature_day", 1, 1, "day1_day");
        long now = System.currentTimeMillis(); // first launch earlier today (UTC days, as the checker counts)
        // now - now % day gives midnight UTC today; for example, with now = 90_000_000, 90_000_000
        // % 86_400_000 = 3_600_000, so first launch = 86_400_000.
        prefs.edit().putLong(FIRST, now - now % (24 * HOUR)).commit();
        FenviTroHelper.checkDay1Retention(ctx, hour);
        FenviTroHelper.checkDay1Retention(ctx, day);
        // A first launch earlier the same UTC day is inside neither window, so nothing is
        // reported.
        assertEquals(0, reported("day1_hour") + reported("day1_day"));

        ago(24); // the previous UTC day, 24 h ago
        // Each check runs twice to show that a second call inside the window adds nothing, and the
        // unknown type and the zero count report nothing at all.
        for (int i = 0; i < 2; i++) {
            FenviTroHelper.checkDay1Retention(ctx, hour);
            FenviTroHelper.checkDay1Retention(ctx, day);
            FenviTroHelper.checkDay1Retention(ctx, new Day1Retention("week", 24, 48, "bad_type"));
            FenviTroHelper.checkDay1Retention(ctx, new Day1Retention("hour", 0, 48, "bad_count"));
        }
        // Waits until at least 222, then checks for exactly 111 each, which also catches an extra
        // send.
        waitFor(() -> reported("day1_hour") + reported("day1_day") >= 222); // AppsFlyer sends from its own thread
        assertEquals(111, reported("day1_hour"));
        assertEquals(111, reported("day1_day"));
        assertEquals(0, reported("bad_type") + reported("bad_count"));
    }

    @Test
    public void sdkConfigSurvivesBrokenJson() {
        // parse must not throw on JSON cut off mid-object, and the joined fields must read "0", so
        // values such as AppKey "k" are not kept from the broken text.
        SdkConfig broken = SdkConfig.parse("{\"data\":{\"Umeng\":{\"AppKey\":\"k\"},\"Day1Retention\":{\"Type\":1");
        assertEquals("0", broken.umengAppKey + broken.retentionType);
    }
}
