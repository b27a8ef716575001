/*
 * Drives the ad layer through LBLibraryAndroidUnity action codes on a started AppActivity, with
 * load failures scripted by TorneRelAds.failNextLoads. Results are read from the view tree under
 * AdsUtils.getSDKViewFrame, from the latest dialog, from log counts, and from replies to Unity
 * parsed out of the UnityPlayer log. Each test builds its own activity. send runs the main looper
 * afterwards while ask does not, so posted work is done before any answer is checked.
 */
package com.fenvabex.libmodumediation;

import static com.fenvabex.TestHost.count;
import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.AppActivity;
import com.fenvabex.libmodumediation.utils.MEDUtils;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.SPUtils;
import com.tornerel.ads.core.api.TorneRelAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wj.utils.LBLibraryAndroidUnity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        // Each test starts with an empty log and with every load succeeding unless the test
        // scripts failures itself.
        ShadowLog.clear();
        TorneRelAds.failNextLoads(0);
    }

    /** The app as it starts: the game activity with MEDGameModule's ads. */
    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(0);
    }

    private static void send(int code, String msg) {
        LBLibraryAndroidUnity.android_callaction_void(code, msg);
        // Runs what the action posted to the main thread before the caller asserts.
        idle(0);
    }

    private static String ask(int code) {
        return LBLibraryAndroidUnity.android_callaction_retstring(code, "");
    }

    /** Replies to Unity as "action:message". */
    private static List<String> replies() {
        List<String> out = new ArrayList<>();
        for (String message : logs("UnityPlayer")) {
            // Keeps the text inside Native_Callback(...) and splits it on #$#; for example
            // a#$#1#$#122 becomes 122:1, and messages without three parts are skipped.
            String[] p = message.replaceAll("^.*Native_Callback\\((.*)\\)$", "$1").split("#\\$#");
            if (p.length == 3) {
                out.add(p[2] + ":" + p[1]);
            }
        }
        return out;
    }

    private static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The platform matches a TextView whose text contains the search text, ignoring case; the
        // first match wins, and no match gives null.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the ad box in root (the parent of its word "Ad"). */
    private static void click(View root) {
        ((View) byText(root, "Ad").getParent()).performClick();
        idle(0);
    }

    private static void closeLatestAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        byText(dialog.getWindow().getDecorView(), "Close").performClick();
        idle(0);
    }

    @Test
    public void bannerShowsAtAlignHidesAndReportsClick() {
        start();
        send(12, "top");
        // The banner box is the frame's first child.
        View box = (View) AdsUtils.getSDKViewFrame().getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals("Y", ask(36));
        assertEquals("{320,50}", ask(102));
        // Clicking the box is the only step here that replies: 122 with 1, as the last assertion
        // shows.
        click(box);
        send(13, "");
        assertEquals("N", ask(57));
        assertEquals("[122:1]", replies().toString());
    }

    @Test
    public void bannerFailedLoadIsRetried() {
        TorneRelAds.failNextLoads(1);
        start();
        send(12, "bottom");
        assertEquals("N", ask(36));
        // Ten seconds of looper time let the failed banner load be retried before the banner is
        // asked for again.
        idle(10_000);
        send(12, "bottom");
        assertEquals("Y", ask(36));
    }

    @Test
    public void interstitialShowsReadyAdAndReloadsAfterClose() {
        // ipu_time is set to now before start; the show below is then expected to log IPU_5 once.
        SPUtils.getInstance("af").put("ipu_time", System.currentTimeMillis());
        start();
        assertEquals("1", ask(118));
        send(31, "1");
        assertEquals("0", ask(118));
        // A second ask during the running load starts no extra load, which is why the final inter
        // loaded count is two.
        assertEquals("0", ask(118)); // asked again while that load runs
        assertEquals(1, count("Fenvabex", "send action IPU_5"));
        closeLatestAd();
        // Closing replies 119 and then 120, each with 2.
        assertEquals("[119:2, 120:2]", replies().toString());
        assertEquals("1", ask(118));
        assertEquals("one load at start, one after the show", 2, count("Fenvabex", "inter loaded"));
    }

    @Test
    public void rewardedVideoRunsThroughItsReplies() {
        start();
        assertEquals("1", ask(52));
        send(51, "");
        // The rewarded ad's click and close give 54, 53, 122 and 55 with 3, and a new ad is ready
        // afterwards.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        closeLatestAd();
        assertEquals("[54:3, 53:3, 122:3, 55:3]", replies().toString());
        assertEquals("1", ask(52));
    }

    @Test
    public void feedListPlacesFirstFeedThenHidesAndReloads() {
        start();
        send(139, "10,20,300,200");
        ViewGroup frame = AdsUtils.getSDKViewFrame();
        ViewGroup box = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(View.VISIBLE, box.getVisibility());
        // The message maps to leftMargin, topMargin, width and height, in that order.
        assertEquals("10,20,300,200", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        assertEquals(1, box.getChildCount());
        assertTrue(byText(box, "Ad") != null);
        send(139, "10,20,300,200"); // shown again while shown
        assertEquals(1, box.getChildCount());
        send(7001, "");
        // Code 7001 both hides the box and empties it.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, box.getChildCount());
        // The reload after hide lets the next show place the new param at once.
        send(7000, "30,40,100,50,ff0000");
        assertEquals(30, lp.leftMargin);
        assertEquals(100, lp.width);
        // Each show replies 141 with 6, and the hide replies 142 with 6.
        assertEquals("[141:6, 141:6, 142:6, 141:6]", replies().toString());
    }

    @Test
    public void rateCodesOnlyLog() {
        start();
        send(22, "");
        send(23, "");
        send(124, "");
        assertEquals(3, count("Fenvabex", "rate dialog"));
        // The three rate codes only log rate dialog; nothing reaches Unity.
        assertTrue(replies().isEmpty());
    }

    @Test
    public void retriesStopAtLimitUntilCacheCheck() {
        start();
        // Failures are scripted after start so that the activity's own ads load normally.
        TorneRelAds.failNextLoads(100);
        MEDRewardedVideo failing = new MEDRewardedVideo(activity, "video_retry");
        // Ten minutes of looper time cover every scheduled retry; after six load errors the
        // retries stop.
        idle(600_000);
        assertEquals(6, count("Fenvabex", "rewarded video load error"));
        TorneRelAds.failNextLoads(0);
        // A cache check starts loading again after the retries have given up.
        failing.doCacheCheck();
        idle(0);
        assertTrue(failing.isRewardedAdReady());
    }

    @Test
    public void embedAndIpuEventsFollowCountAndTimeWindows() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils af = SPUtils.getInstance("af");
        SPUtils embed = SPUtils.getInstance("embed");
        af.put("ipu_time", System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            MEDUtils.sendEmbedAction(app);
        }
        // With ipu_time fresh, three calls log behavior2 only once.
        assertEquals(1, count("EmbedSDK", "w_key_behavior2"));
        embed.put("embed_count", 10);
        MEDUtils.sendEmbedAction(app);
        af.put("ipu_time", System.currentTimeMillis() - 90 * 60_000L);
        embed.put("embed_count", 10);
        MEDUtils.sendEmbedAction(app);
        assertEquals(1, count("EmbedSDK", "w_key_behavior5"));
        // Over all five calls, behavior8 is logged twice and behavior5 once.
        assertEquals(2, count("EmbedSDK", "w_key_behavior8"));
        MEDUtils.sendAFIPUAction(app);
        af.put("ipu_time", System.currentTimeMillis());
        af.put("ipu_count", 4);
        MEDUtils.sendAFIPUAction(app);
        MEDUtils.sendAFIPUAction(app);
        // Over the three IPU calls, only one IPU_5 is logged.
        assertEquals(1, count("Fenvabex", "send action IPU_5"));
    }

    @Test
    public void splashMovesOnOnceWhenTheAdCloses() {
        MEDSplashActivity splash = Robolectric.buildActivity(MEDSplashActivity.class).setup().get();
        idle(1500);
        ViewGroup root = splash.findViewById(R.id.lin_root);
        // At 1.5 s the splash ad sits in lin_root and nothing has been started yet.
        assertEquals(1, root.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(10_000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The ad closing starts AppActivity exactly once; no second intent follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashFailureWaitsForResume() {
        TorneRelAds.failNextLoads(1);
        ActivityController<MEDSplashActivity> c =
                Robolectric.buildActivity(MEDSplashActivity.class).create().start();
        idle(1500);
        // A failed splash load while the activity is not resumed starts nothing; the move happens
        // on resume.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.resume();
        assertEquals(AppActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
