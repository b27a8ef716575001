/*
 * Robolectric tests of the launch consent flow in two forms, the dialog-based
 * PrivacyDialogActivity and the fragment-based PrivacyPageActivity. Each must hold on refusal with
 * a toast, and on agreement request the runtime permission and then start the splash activity.
 * Every test serves the default privacy documents through a local server and calls
 * TestHost.dangerousPermission for READ_PHONE_STATE, the one permission the first test expects to
 * be requested.
 */
package com.draralia.privacy.policy;

import static com.fenvabex.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvabex.R;
import com.fenvabex.TestHost;
import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.libmodumediation.PrivacyDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PrivacyDocsServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLaunchTest {
    static final String SPLASH = "com.fenvabex.libmodumediation.MEDSplashActivity";
    /**
     * The toast text that both flows must show after a refusal; it is compared exactly.
     */
    static final String REFUSED = "您需要阅读并同意后才可以使用本应用";

    @Before
    public void setUp() throws Exception {
        PrivacyDocsServer.start(PrivacyDocsServer.DEFAULT_ROOT);
        TestHost.dangerousPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Going on means the splash activity was started and the current activity is finishing.
     */
    static void assertWentOn(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPLASH, next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchAsksConsentThenPermissionsThenGoesOn() {
        PrivacyDialogActivity activity = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        // Refusing keeps the dialog up and starts nothing, so the user cannot get past it without
        // agreeing.
        dialog.findViewById(R.id.privacy_disagree).performClick();
        idle();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.privacy_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, String.join(",", asked));
        // Robolectric records the permission request as a started activity with this action; the
        // activity must not finish while it waits for the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        // Even a denial leads on to the splash, so the permission is asked for but not required.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertWentOn(activity);

        // second launch: agreed already, straight on without a dialog
        ShadowDialog.reset();
        PrivacyDialogActivity again = Robolectric.buildActivity(PrivacyDialogActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertWentOn(again);
    }

    /**
     * The consent page and the detail page are both found under the tag privacy_detail, so after
     * idle() this returns whichever one is currently found by that tag.
     */
    static DialogFragment shown(FragmentActivity activity) {
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy_detail");
    }

    @Test
    public void consentFragmentLinksRejectAndAgree() {
        PrivacyPageActivity activity = Robolectric.buildActivity(PrivacyPageActivity.class).setup().get();
        DialogFragment consent = shown(activity);
        TextView urls = consent.getView().findViewById(R.id.tv_url_content);
        Spanned text = (Spanned) urls.getText();

        // Each entry holds the link's start offset in the consent text, the detail page's expected
        // title, and the URL its web view must load. Links are six characters long, so the first
        // covers offsets 8 to 14 and the second 18 to 24.
        String[][] pages = {{"8", "玩家服务协议", activity.getString(R.string.player_protocol_url)},
                {"18", "隐私协议", activity.getString(R.string.privacy_protocol_url)}};
        for (String[] page : pages) {
            int at = Integer.parseInt(page[0]);
            // Exactly one clickable span must lie in the range, and it must end at the offset plus
            // six.
            ClickableSpan[] spans = text.getSpans(at, at + 6, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(at + 6, text.getSpanEnd(spans[0]));
            spans[0].onClick(urls);
            DialogFragment detail = shown(activity);
            assertTrue(detail != consent);
            TextView title = detail.getView().findViewById(R.id.tv_title);
            assertEquals(page[1], title.getText().toString());
            WebView web = detail.getView().findViewById(R.id.web);
            assertEquals(page[2], shadowOf(web).getLastLoadedUrl());
            // Back on the detail page returns to the consent fragment, which is still added.
            detail.getView().findViewById(R.id.tv_back).performClick();
            idle();
            assertTrue(consent.isAdded());
        }

        // Declining shows the refusal toast, keeps the fragment and requests no permission.
        consent.getView().findViewById(R.id.tv_no).performClick();
        idle();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isAdded());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Agreeing removes the fragment and requests permissions.
        consent.getView().findViewById(R.id.tv_ok).performClick();
        idle();
        assertFalse(consent.isAdded());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }
}
