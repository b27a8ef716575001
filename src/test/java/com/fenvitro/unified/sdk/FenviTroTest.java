package com.fenvitro.unified.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.modu.ModuHelper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.FenviTroConfigServer;

@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {

    /** Records AppsFlyer events (the real logEvent needs AppsFlyer's LVL library on the JVM). */
    @Implements(className = "com.appsflyer.internal.AFb1vSDK")
    public static class AppsFlyerEvents {
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        public void logEvent(Context context, String event, Map<String, Object> values) {
            EVENTS.add(event);
        }
    }

    static final long HOUR = 3600_000L;
    static final String FIRST = "key_first_launch_time";
    static final String AGREE = "key_user_agree_policy";

    Context ctx;
    SharedPreferences prefs;
    Path remote;

    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        AppsFlyerEvents.EVENTS.clear();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        remote = Files.createTempFile("config", ".json");
        Files.copy(FenviTroConfigServer.DEFAULT_FILE, remote, StandardCopyOption.REPLACE_EXISTING);
        remote.toFile().deleteOnExit();
    }

    // As MEDSplashActivity calls it; then waits for the background work.
    void init() throws Exception {
        FenviTroConfigServer.start(remote);
        FenviTro.init(ctx, InitConfig.newBuilder().setDebugMode(Validator.isApkInDebug(ctx)).setChannel("TOUTIAO").build());
        Field executor = FenviTro.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    void ago(long hours) {
        prefs.edit().putLong(FIRST, System.currentTimeMillis() - hours * HOUR).commit();
    }

    static int logged(String tag, String prefix) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.startsWith(prefix)).count();
    }

    @Test
    public void initStoresFirstLaunchOnceAndReportsWRetentionOnceInItsWindow() throws Exception {
        init();
        long first = prefs.getLong(FIRST, 0);
        assertTrue(first > 0);
        init();
        assertEquals(first, prefs.getLong(FIRST, 0));
        assertEquals(0, logged("EmbedSDK", "w_retention:"));

        ago(25); // config: Type 1, Num 24
        init();
        init();
        assertEquals(1, logged("EmbedSDK", "w_retention:"));
    }

    @Test
    public void wRetentionHourAndDayRules() {
        ago(49);
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WHourChecker(24)));
        ago(48);
        assertTrue(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(2)));
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(3)));
        FenviTroHelper.reportWRetention(ctx, 2, 2);
        assertFalse(FenviTroHelper.shouldReportWRetention(ctx, new WDayChecker(2)));
    }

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

    boolean agreeAndInit() throws Exception {
        prefs.edit().putBoolean(AGREE, true).commit();
        init();
        return prefs.getBoolean(AGREE, false);
    }

    @Test
    public void changedPrivacyOrAgreementsUpdateTimeClearsConsentOnce() throws Exception {
        agreeAndInit(); // first check keeps the server's times
        assertTrue(agreeAndInit());
        publish("Privacy", 1800000000000L);
        assertFalse(agreeAndInit());
        assertTrue(agreeAndInit());
        publish("Agreements", 1800000000000L);
        assertFalse(agreeAndInit());
        publish("Privacy", null);
        publish("Agreements", null);
        assertTrue(agreeAndInit());
        Files.delete(remote); // 404
        assertTrue(agreeAndInit());
    }

    static int reported(String key) {
        return Collections.frequency(AppsFlyerEvents.EVENTS, key) * 100 + logged("AppLog", "onEventV3: " + key) * 10 + logged("EmbedSDK", key + ":");
    }

    @Test
    @Config(shadows = AppsFlyerEvents.class) // its own sandbox: binds no port
    public void day1RetentionReportedOnceInsideItsWindow() {
        Day1Retention hour = new Day1Retention("hour", 24, 48, "day1_hour");
        Day1Retention day = new Day1Retention("nature_day", 1, 1, "day1_day");
        long now = System.currentTimeMillis(); // first launch earlier today (UTC days, as the checker counts)
        prefs.edit().putLong(FIRST, now - now % (24 * HOUR)).commit();
        FenviTroHelper.checkDay1Retention(ctx, hour);
        FenviTroHelper.checkDay1Retention(ctx, day);
        assertEquals(0, reported("day1_hour") + reported("day1_day"));

        ago(24); // the previous UTC day, 24 h ago
        for (int i = 0; i < 2; i++) {
            FenviTroHelper.checkDay1Retention(ctx, hour);
            FenviTroHelper.checkDay1Retention(ctx, day);
            FenviTroHelper.checkDay1Retention(ctx, new Day1Retention("week", 24, 48, "bad_type"));
            FenviTroHelper.checkDay1Retention(ctx, new Day1Retention("hour", 0, 48, "bad_count"));
        }
        assertEquals(111, reported("day1_hour"));
        assertEquals(111, reported("day1_day"));
        assertEquals(0, reported("bad_type") + reported("bad_count"));
    }

    @Test
    public void sdkConfigParsesTheConfigAndSurvivesBrokenJson() {
        SdkConfig c = SdkConfig.parse(ctx.getString(R.string.fenviTro_config));
        assertEquals("5f8a1c2b3d4e5f6a7b8c9d0e fVx3kQ9mTz2LpR7wNa4bYc 246810 fenvabex_game trl_app_1001 wx5f1e2d3c4b5a6978 "
                + "https://cdn.vendor.example/fenvitro/config.json fenvabex.udesk.example udk_key_7c1e udk_app_3a9f 1 24 true",
                String.join(" ", c.umengAppKey, c.appsFlyerDevKey, c.rangersAppId, c.rangersAppName, c.torneRelAppId,
                        c.weChatAppId, c.privacyPolicy, c.udeskDomain, c.udeskAppKey, c.udeskAppId, "" + c.retentionType,
                        "" + c.retentionNum, "" + (Math.min(c.privacyUpdateTime, c.userAgreementUpdateTime) > 0
                                && c.userAgreementUrl.startsWith("https://"))));
        SdkConfig broken = SdkConfig.parse("{\"data\":{\"Umeng\":{\"AppKey\":\"k\"},\"Day1Retention\":{\"Type\":1");
        assertEquals("0", broken.umengAppKey + broken.retentionType);
    }

    @Test
    public void clearDataEmptiesTheSdkCache() throws Exception {
        init();
        Field context = ModuHelper.class.getDeclaredField("sContext"); // as ModuHelper.init keeps it
        context.setAccessible(true);
        context.set(null, ctx);
        ModuHelper.clearData();
        assertTrue(prefs.getAll().isEmpty());
    }
}
