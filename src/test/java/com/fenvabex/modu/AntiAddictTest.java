/*
 * Checks the minors' play-time limiter by writing its stored state, moving the default time zone
 * so the local clock reads a chosen time, running the main looper forward and watching the
 * UnityPlayer log for PlayRestricted. setUp waits for the app's start-up switch request, then uses
 * reflection to force the privacy request finished and the service stopped and unpaused. tearDown
 * drops the service's queued messages and restores the zone, and tests call it themselves before
 * building a second activity.
 */
package com.fenvabex.modu;

import static com.fenvabex.TestHost.logs;
import static com.fenvabex.TestHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.AppActivity;
import com.fenvabex.api.PrivacyApi;
import com.fenvabex.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {

    private static final String RESTRICTED = "AntiAddictSystem.PlayRestricted()";
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startSwitchServer() throws Exception {
        ModuHelperTest.startSwitchServer();
    }

    @Before
    public void setUp() throws Exception {
        ModuHelperTest.appStartSettled();
        set(PrivacyApi.getInstance(), "requestFinish", true);
        set(AntiAddictService.getInstance(), "serviceStarted", false);
        set(AntiAddictService.getInstance(), "taskPaused", false);
        set(null, "activeOriginTime", 0L);
    }

    @After
    public void tearDown() {
        AntiAddictService.getInstance().removeCallbacksAndMessages(null);
        TimeZone.setDefault(zone);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // A null target means a static field of AntiAddictService.
        Field f = (target == null ? AntiAddictService.class : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Picks the default time zone so that the wall clock reads hour:minute now. */
    private static void localTime(int hour, int minute) {
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // Offset in minutes from UTC to the wanted time, kept in 0..1439 and then moved into
        // -719..720. For UTC 23:30 (1410) and a wanted 12:00 (720), -690 becomes 750 and then
        // -690, giving GMT-11:30.
        long off = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
        off = off > 720 ? off - 1440 : off;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    private static void minor(long playedMinutes, long playDay) {
        SPUtils sp = SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG);
        sp.put("need_antiaddict", true);
        sp.put("play_day", playDay);
        // Stored play time is in milliseconds.
        sp.put("today_play_time", playedMinutes * 60000);
    }

    private static boolean restrictedAfter(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        return logs("UnityPlayer").contains(RESTRICTED);
    }

    @Test
    public void dailyTimeLimitKeptAcrossPauseResumeAndDays() {
        localTime(12, 0);
        // The 89 minutes belong to the day before, so ten minutes of play now stay unrestricted.
        minor(89, System.currentTimeMillis() - 86400000L);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(restrictedAfter(Duration.ofMinutes(10)));
        game.pause();

        minor(80, System.currentTimeMillis());
        game.resume();
        assertFalse(restrictedAfter(Duration.ofMinutes(5)));
        game.pause();
        // Pausing saves today's play time, at least the 80 minutes written before resuming.
        assertTrue(SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG).getLong("today_play_time") >= 80 * 60000);
        assertFalse(restrictedAfter(Duration.ofHours(1)));
        game.resume();
        // An hour paused adds nothing; eleven more minutes of play cross the limit that five did
        // not.
        assertTrue(restrictedAfter(Duration.ofMinutes(11)));
    }

    @Test
    public void hoursOutsideEightToTwentyTwoAreRestricted() {
        localTime(23, 0);
        minor(0, System.currentTimeMillis());
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(restrictedAfter(Duration.ofSeconds(6)));

        tearDown();
        ShadowLog.clear();
        localTime(21, 50);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(restrictedAfter(Duration.ofMinutes(9)));
        // From 21:50 the clock reaches 21:59 unrestricted and 22:01 restricted.
        assertTrue(restrictedAfter(Duration.ofMinutes(2)));
    }

    @Test
    public void nothingRunsWithoutNeedAntiAddict() {
        localTime(23, 0);
        Robolectric.buildActivity(AppActivity.class).setup().pause().resume();
        assertFalse(restrictedAfter(Duration.ofHours(3)));
        // Without need_antiaddict, even 23:00 and three hours bring no restriction, and the
        // service logs that it is disabled.
        assertTrue(logs("Fenvabex").contains("AntiAddict service is disabled."));
    }

    @Test
    public void waitsForSwitchesThenStarts() throws Exception {
        localTime(23, 0);
        minor(0, System.currentTimeMillis());
        set(PrivacyApi.getInstance(), "requestFinish", false);
        Robolectric.buildActivity(AppActivity.class).setup();
        // While the switch request is unfinished, the service logs that it waits 300 ms and does
        // not restrict.
        assertFalse(restrictedAfter(Duration.ofSeconds(20)));
        assertTrue(logs("Fenvabex").contains("Anti addict control params null, wait 300ms..."));

        PrivacyApi.getInstance().requestPrivacyInfo();
        waitFor(() -> PrivacyApi.getInstance().isRequestFinish());
        // Finishing the request lets the waiting service start and restrict at 23:00.
        assertTrue(restrictedAfter(Duration.ofSeconds(6)));

        tearDown();
        localTime(23, 0);
        set(PrivacyApi.getInstance(), "requestFinish", false);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Clearing the log first means the loop only sees a timeout logged by this second
        // activity.
        ShadowLog.clear();
        // Up to fifty rounds of 100 ms sleep and 300 ms of looper time, stopping once the timeout
        // is logged; after the timeout the service starts anyway.
        for (int i = 0; i < 50 && !logs("Fenvabex").contains("Anti addict control params timeout."); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(logs("Fenvabex").toString(), restrictedAfter(Duration.ofSeconds(6)));
    }
}
