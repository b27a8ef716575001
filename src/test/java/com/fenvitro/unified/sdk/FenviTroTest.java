package com.fenvitro.unified.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.FenviTroConfigServer;

@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {

    static final long HOUR = 3600_000L;
    static final String FIRST = "key_first_launch_time";
    static final String AGREE = "key_user_agree_policy";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx;
    SharedPreferences prefs;
    Path remote;

    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        remote = tmp.newFolder().toPath().resolve("config.json");
        Files.copy(FenviTroConfigServer.DEFAULT_FILE, remote);
        FenviTroConfigServer.start(remote);
    }

    /** As MEDSplashActivity calls it, then waits for the background work. */
    void init() throws Exception {
        FenviTro.init(ctx, InitConfig.newBuilder().setDebugMode(Validator.isApkInDebug(ctx)).setChannel("TOUTIAO").build());
        Field executor = FenviTro.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    static int logged(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initStoresFirstLaunchOnceAndReportsWRetentionOnceInItsWindow() throws Exception {
        init();
        long first = prefs.getLong(FIRST, 0);
        assertTrue(first > 0);
        init();
        assertEquals(first, prefs.getLong(FIRST, 0));
        assertEquals(0, logged("EmbedSDK", "w_retention:"));

        long early = System.currentTimeMillis() - 25 * HOUR; // config: Type 1, Num 24
        prefs.edit().putLong(FIRST, early).commit();
        init();
        init();
        assertEquals(1, logged("EmbedSDK", "w_retention:"));
        assertEquals(early, prefs.getLong(FIRST, 0));
    }
}
