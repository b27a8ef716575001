/*
 * Boots the app under Robolectric in launch order and plays the engine's part, printing each step
 * rather than asserting. Local servers start once per class, before any activity is built. Consent
 * is accepted and the permission answer is delivered by hand, and each activity's started intent
 * feeds the next build. Action codes go through LBLibraryAndroidUnity, and the UnityPlayer and
 * AppsFlyer logs show what came back.
 */
package com.fenvabex;

import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.logs;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;
import com.fenvabex.libmodumediation.MEDSplashActivity;
import com.fenvabex.libmodumediation.PrivacyDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.FenviTroConfigServer;
import standin.IdentityServer;
import standin.PrivacyDocsServer;
import standin.PrivacySwitchServer;
import standin.WeChatLoginServers;
import wj.utils.LBLibraryAndroidUnity;

/**
 * Starts the app under Robolectric as Android would, with the stand-in servers up: the launcher's
 * consent dialog, agree, the permission answer, the splash, the game activity; then does the
 * engine's part with a few action codes and prints what comes back and what Unity received.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Servers are up before the first activity because the app asks for its switches while
     * starting, which ModuHelperTest also arranges.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        PrivacySwitchServer.start();
        IdentityServer.start(8880);
        PrivacyDocsServer.start(PrivacyDocsServer.DEFAULT_ROOT);
        FenviTroConfigServer.start(FenviTroConfigServer.DEFAULT_FILE);
        WeChatLoginServers.start("fenvabex", "wx5f1e2d3c4b5a6978");
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static Intent next(Activity activity) {
        // Pops the oldest intent the activity started; one must exist, or getComponent() below
        // throws on null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        say(activity.getClass().getSimpleName() + " starts " + intent.getComponent().getShortClassName()
                + (activity.isFinishing() ? " and finishes" : ""));
        return intent;
    }

    private static void engine(int action, String message) {
        LBLibraryAndroidUnity.android_callaction_void(action, message);
        // Half a second of looper time lets the work the action posted run before the step is
        // printed.
        idle(500);
        say("engine void " + action + " \"" + message + "\"");
    }

    private static void ask(int action) {
        say("engine retstring " + action + " -> \"" + LBLibraryAndroidUnity.android_callaction_retstring(action, "") + "\"");
    }

    private static void closeLatestAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is dismissed.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
            idle(500);
        }
    }

    @Test
    public void start() throws Exception {
        // Registered as dangerous so that agreeing leads to a runtime permission request.
        TestHost.dangerousPermission(Manifest.permission.READ_PHONE_STATE);
        // Debug logging is what lets TestHost.appsFlyerEvents find the sent events.
        AppsFlyerLib.getInstance().setDebugLog(true);
        idle(2000);

        PrivacyDialogActivity launcher = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        say("launcher shows the consent dialog: " + consent.isShowing());
        consent.findViewById(R.id.privacy_agree).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        say("agreed; asks for " + String.join(",", request.requestedPermissions));
        // Drops the oldest start queued so far, if any, so that next(launcher) reads one started
        // after the answer.
        shadowOf(launcher).getNextStartedActivity();
        // Robolectric records the request but never answers it, so the result is delivered here
        // with one GRANTED entry.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        MEDSplashActivity splash = Robolectric.buildActivity(MEDSplashActivity.class, next(launcher)).setup().get();
        idle(6000);
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next(splash)).setup().get();
        idle(1000);
        say("game activity up: " + game.getLocalClassName());

        ask(112);
        ask(79);
        engine(12, "bottom");
        ask(36);
        ask(102);
        ask(118);
        ask(52);
        engine(31, "");
        closeLatestAd();
        engine(51, "");
        closeLatestAd();
        // The message is left,top,width,height, the order AdsTest checks on the feed box.
        engine(139, "0,1200,1080,720");
        engine(140, "");
        for (String message : logs("UnityPlayer")) {
            say("Unity got " + message);
        }
        // IPU_5 is sent off the main thread, so this polls for it instead of idling once.
        TestHost.waitFor(() -> TestHost.appsFlyerEvents().contains("IPU_5"));
        for (String event : TestHost.appsFlyerEvents()) {
            say("AppsFlyer took " + event);
        }

        ShadowDialog.reset();
        PrivacyDialogActivity again = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        say("second launch shows the consent dialog: " + (ShadowDialog.getLatestDialog() != null));
        // next() needs a started intent, so the second launch must move on without any click.
        next(again);
    }
}
