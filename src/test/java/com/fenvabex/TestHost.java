package com.fenvabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PermissionInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the main looper, the log, waiting on background work, the host's permissions. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper's tasks due within ms from now. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(0);
    }

    /** The messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** How many messages under tag contain text. */
    public static long count(String tag, String text) {
        return logs(tag).stream().filter(m -> m.contains(text)).count();
    }

    /** The events AppsFlyer says it sent (its debug log on), oldest first. */
    public static List<String> appsFlyerEvents() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg.indexOf("sendTrackingWithEvent: ");
            if (item.tag.startsWith("AppsFlyer") && at >= 0) {
                out.add(item.msg.substring(at + "sendTrackingWithEvent: ".length()));
            }
        }
        return out;
    }

    /** Waits up to 10 s for done, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The platform's entry for a dangerous permission, which Robolectric's table lacks. */
    public static void dangerousPermission(String name) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }
}
