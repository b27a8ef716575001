package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.fenvabex.libmodumediation.MEDSplashActivity;
import com.fenvabex.libmodumediation.PrivacyDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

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

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        say(activity.getClass().getSimpleName() + " starts " + intent.getComponent().getShortClassName()
                + (activity.isFinishing() ? " and finishes" : ""));
        return intent;
    }

    private static void engine(int action, String message) {
        LBLibraryAndroidUnity.android_callaction_void(action, message);
        idle(500);
        say("engine void " + action + " \"" + message + "\"");
    }

    private static void ask(int action) {
        say("engine retstring " + action + " -> \"" + LBLibraryAndroidUnity.android_callaction_retstring(action, "") + "\"");
    }

    @Test
    public void start() {
        // The platform's entry for the manifest's dangerous permission.
        PermissionInfo phone = new PermissionInfo();
        phone.name = Manifest.permission.READ_PHONE_STATE;
        phone.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phone);
        idle(2000);

        PrivacyDialogActivity launcher = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        say("launcher shows the consent dialog: " + consent.isShowing());
        consent.findViewById(R.id.privacy_agree).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        say("agreed; asks for " + String.join(",", request.requestedPermissions));
        shadowOf(launcher).getNextStartedActivity();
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
        engine(51, "");
        Dialog video = ShadowDialog.getLatestDialog();
        if (video != null && video.isShowing()) {
            video.dismiss();
            idle(500);
        }
        engine(139, "0,1200,1080,720");
        engine(140, "");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            say("Unity got " + item.msg);
        }
    }
}
