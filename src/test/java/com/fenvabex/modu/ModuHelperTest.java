/*
 * Tests ModuHelper and PrivacyApi against local switch and identity servers, reading results from
 * the Fenvabex, UnityPlayer and EmbedSDK logs. appStartSettled, also used by AntiAddictTest, waits
 * until the request made by the app's own start has succeeded. It then sets every boolean field of
 * PrivacyApi to false and clears the log, so each test begins from unset switches. initAndWait
 * repeats that reset before each request and polls until the finish flag is set.
 */
package com.fenvabex.modu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.logs;
import static com.fenvabex.TestHost.waitFor;

import android.app.Application;

import com.fenvabex.api.PrivacyApi;
import com.fenvabex.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.IdentityServer;
import standin.PrivacySwitchServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModuHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        appStartSettled();
    }

    @BeforeClass
    public static void startSwitchServer() throws Exception {
        PrivacySwitchServer.start(); // up before the app starts, as the real server is
    }

    /** The switch request of the app's own start (MEDGameModule.onApplicationCreate) succeeds; then the switches are cleared. */
    static void appStartSettled() throws Exception {
        // Either log line ends the wait; only success passes the next assertion, which prints the
        // log when it fails.
        waitFor(() -> logs("Fenvabex").stream().anyMatch(m -> m.equals("Get privacy info success.") || m.startsWith("Get privacy info failed")));
        assertTrue(logs("Fenvabex").toString(), logs("Fenvabex").contains("Get privacy info success."));
        resetPrivacy();
        ShadowLog.clear();
    }

    static void resetPrivacy() throws Exception {
        // Every boolean field is reset whatever its name, including the finish flag that
        // initAndWait polls.
        for (Field f : PrivacyApi.class.getDeclaredFields()) {
            if (f.getType() == boolean.class) {
                f.setAccessible(true);
                f.setBoolean(PrivacyApi.getInstance(), false);
            }
        }
    }

    private void initAndWait() throws Exception {
        resetPrivacy();
        ModuHelper.init(app);
        waitFor(() -> PrivacyApi.getInstance().isRequestFinish());
    }

    @Test
    public void initSetsSwitchesAndFinishesOnActZeroOrFailure() throws Exception {
        // Starting again serves the default switch file.
        PrivacySwitchServer.start();
        initAndWait();
        // With the default file, id auth is allowed, write-off is not, and the anti-addiction and
        // privacy UI switches are on.
        assertTrue(ModuHelper.isAllowIdAuth());
        assertFalse(ModuHelper.isAllowWriteOff());
        assertTrue(PrivacyApi.getInstance().isAntiAddictSwitch());
        assertTrue(PrivacyApi.getInstance().isPrivacyUISwitch());

        File other = File.createTempFile("switches", ".json");
        // An empty JSON array makes the server answer that it does not know the app, and that
        // answer is logged as the failure message.
        Files.write(other.toPath(), "[]".getBytes());
        try {
            PrivacySwitchServer.start(other);
            initAndWait();
            assertTrue(logs("Fenvabex").toString(), logs("Fenvabex").contains("Get privacy info failed. msg = unknown app com.fenvabex"));

            // A 503 reply on the same path logs the failure with no message as the last line.
            StandInServer.https(PrivacySwitchServer.PATH, ex -> StandInServer.reply(ex, 503, "down"));
            ShadowLog.clear();
            initAndWait();
            assertEquals("Get privacy info failed.", logs("Fenvabex").get(logs("Fenvabex").size() - 1));
        } finally {
            // Restores the default file for later tests even if an assertion failed.
            PrivacySwitchServer.start();
            other.delete();
        }
    }

    @Test
    public void idAuthAdultMinorFailedAndBadJson() throws Exception {
        IdentityServer.start(8880);
        ModuHelper.doIdAuth("{\"name\":\"Li Lei\",\"idNum\":\"11010119900307002X\"}");
        // The first number is accepted as an adult: one success reply and no anti-addiction.
        waitFor(() -> logs("UnityPlayer").size() == 1);
        assertFalse(ModuHelper.isAllowAntiAddict());

        ModuHelper.doIdAuth("{\"name\":\"Han Mei\",\"idNum\":\"110101201501010011\"}");
        waitFor(() -> logs("UnityPlayer").size() == 3);
        assertTrue(ModuHelper.isAllowAntiAddict());
        // The second is a minor: a success reply plus a notify, anti-addiction on, and a message
        // with what 1 queued on the service.
        assertTrue(AntiAddictService.getInstance().hasMessages(1));

        ModuHelper.doIdAuth("{\"name\":\"Han Mei\",\"idNum\":\"110101201501010012\"}");
        // Changing the last digit fails the check and replies IdAuthFailed.
        waitFor(() -> logs("UnityPlayer").size() == 4);
        ModuHelper.doIdAuth("{\"name\":\"Han Mei\"");
        // Malformed JSON adds nothing for Unity, as the final list of four shows.
        idle();
        assertEquals("[AntiAddictSystem.IdAuthSuccess(), AntiAddictSystem.IdAuthSuccess(),"
                + " AntiAddictSystem.JuvenilesAntiAddictNotify(), AntiAddictSystem.IdAuthFailed()]", logs("UnityPlayer").toString());
    }

    @Test
    public void clearDataClearsStoresAndCacheThenReports() throws Exception {
        SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG).put("need_antiaddict", true);
        // Filled beforehand so the clear can be seen in the store, the preferences and the cache.
        app.getSharedPreferences("fenviTro_pref", 0).edit().putString("k", "v").commit();
        File cached = new File(app.getCacheDir(), "dir/file");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});

        ModuHelper.clearData();

        assertFalse(ModuHelper.isAllowAntiAddict());
        assertTrue(app.getSharedPreferences("fenviTro_pref", 0).getAll().isEmpty());
        assertFalse(cached.exists());
        // Clearing replies ClearDataFinish exactly once.
        assertEquals("[AntiAddictSystem.ClearDataFinish()]", logs("UnityPlayer").toString());
    }

    @Test
    public void reportsReachEmbedSdkAndMissingFieldOrBadNumberOnlyLogs() throws Exception {
        ModuHelper.reportStartPlay("{\"name\":\"lv1\"}");
        ModuHelper.reportEndPlay("{\"name\":\"lv1\",\"result\":\"win\",\"timeS\":\"42\"}");
        ModuHelper.reportAdSceneShow("{\"scene\":\"shop\"}");
        ModuHelper.reportAdRewardShow("{\"scene\":\"revive\"}");
        ModuHelper.reportResourceRequired("{\"resourceType\":\"coin\",\"value\":\"5\",\"source\":\"task\"}");
        ModuHelper.reportResourceUsed("{\"resourceType\":\"coin\",\"value\":\"2.5\"}");
        ModuHelper.reportWithDraw("{\"taskId\":\"t9\",\"value\":\"0.3\"}");
        ModuHelper.wGameMatchEvent();
        // These last three log nothing to EmbedSDK: a missing result, a fractional timeS and an
        // empty value.
        ModuHelper.reportEndPlay("{\"name\":\"lv1\",\"timeS\":\"42\"}");
        ModuHelper.reportEndPlay("{\"name\":\"lv1\",\"result\":\"win\",\"timeS\":\"12.5\"}");
        ModuHelper.reportWithDraw("{\"taskId\":\"t9\",\"value\":\"\"}");
        // resource_required prints its value 5 as 5.0, while end_play prints timeS 42 as sent.
        assertEquals("[start_play: lv1, end_play: lv1,win,42, ad_scene_show: shop, ad_reward_show: revive,"
                + " resource_required: coin,5.0,task, resource_used: coin,2.5, withdraw: t9,0.3,"
                + " w_game_match: null]", logs("EmbedSDK").toString());
    }
}
