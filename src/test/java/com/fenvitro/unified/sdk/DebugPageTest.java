/*
 * Tests the SDK's debug page. The game inits FenviTro in debug mode with a channel and asks for
 * the page; the test builds DebugActivity from the recorded intent, waits for its list adapter,
 * then binds each row itself to read section headers, title and value pairs, and action buttons.
 * The main test checks the sections and row texts, that Check lists mediation networks in a
 * dialog, and that Copy puts the signing SHA1 on the clipboard. Another test makes AntiAddiction's
 * version call fail as if the class were absent, and the last checks that AppActivity opens the
 * page only when the app is flagged debuggable.
 */
package com.fenvitro.unified.sdk;

import static com.fenvabex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.AppActivity;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.d.DebugActivity;
import com.tornerel.ads.mediation.helper.MintegralHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugPageTest {

    /**
     * Colon-separated uppercase hex, the form in which the page shows and copies the signing SHA1;
     * the first test installs matching signature bytes.
     */
    static final String SHA1 = "A9:99:3E:36:47:06:81:6A:BA:3E:25:71:78:50:C2:6C:9C:D0:D8:9D"; // of "abc"

    /** A build without the anti-addiction library: its classes are missing. */
    @Implements(AntiAddiction.class)
    public static class AntiAddictionLeftOut {
        /**
         * Throwing NoClassDefFoundError is what a call meets when the class is absent, so the page
         * takes its fallback path for this section.
         */
        @Implementation
        protected static String getSdkVersion() {
            throw new NoClassDefFoundError("com/fenvitro/unified/antiaddiction/api/AntiAddiction");
        }
    }

    /** The debug page as the game opens it, once its rows are collected. */
    private static DebugActivity openDebugPage(Activity game) throws Exception {
        // Debug mode and the TOUTIAO channel set here are the values the page's FenviTro rows are
        // expected to show.
        FenviTro.init(game, InitConfig.newBuilder().setDebugMode(true).setChannel("TOUTIAO").build());
        FenviTro.showDebugPage(game);
        // showDebugPage only records the start, so the activity is built from that intent to
        // receive the same extras.
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The page sets its adapter only after collecting its rows, so the test waits until it
        // exists.
        waitFor(() -> page.recyclerView.getAdapter() != null);
        return page;
    }

    /** Row i of the page's list, bound as the list shows it. */
    private static View row(DebugActivity page, int i) {
        RecyclerView.Adapter adapter = page.recyclerView.getAdapter();
        // Creating and binding a holder directly, instead of laying out the RecyclerView, lets any
        // position be read whether or not it would fit on screen.
        RecyclerView.ViewHolder h = adapter.createViewHolder(page.recyclerView, adapter.getItemViewType(i));
        adapter.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The text of the row's view id, or null when the row has none. */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void debugPageShowsVersionsKeysAndChannelWithCheckAndCopy() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the game's package a signature made of the bytes of "abc", so the page's SHA1 row
        // should equal SHA1.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature("abc".getBytes("UTF-8"))};
        DebugActivity page = openDebugPage(game);

        List<String> sections = new ArrayList<>();
        StringBuilder rows = new StringBuilder();
        View check = null, copy = null;
        for (int i = 0; i < page.recyclerView.getAdapter().getItemCount(); i++) {
            View h = row(page, i);
            // A row with a section header is recorded as a section and skipped; any other row
            // becomes title=value, plus [button text] when its action button is visible.
            if (text(h, R.id.tv_section) != null) {
                sections.add(text(h, R.id.tv_section));
                continue;
            }
            String title = text(h, R.id.tv_title);
            TextView button = h.findViewById(R.id.btn_action);
            rows.append(title).append('=').append(text(h, R.id.tv_value))
                    .append(button.getVisibility() == TextView.VISIBLE ? "[" + button.getText() + "]" : "").append('\n');
            // The Mediation row and the row whose title starts with Apk are kept, so their buttons
            // can be pressed after the scan.
            if ("Mediation".equals(title)) {
                check = h;
            } else if (title.startsWith("Apk")) {
                copy = h;
            }
        }
        // The order of sections is part of the check.
        assertEquals("[FenviTro, Umeng, AppsFlyer, RangersAppLog, GameAntiAddiction, WeChat, Udesk, TorneRel]",
                sections.toString());
        String all = rows.toString();
        // Each expected block must appear as consecutive lines in the joined text, so rows inside
        // a section must also keep this order.
        for (String row : new String[] {"Sdk Version=2.1.0\nDebug Mode=true\nChannel=TOUTIAO\n",
                "DevKey=fVx3kQ9mTz2LpR7wNa4bYc\nAndroidManifest CHANNEL=TOUTIAO\n", "AppName=fenvabex_game\n",
                "Sdk Version=android 6.8.34\nAppId=wx5f1e2d3c4b5a6978\n",
                "Mediation=Click to check mediation[Check]\n", "SHA1=" + SHA1 + "[Copy]\n"}) {
            assertTrue(all, all.contains(row));
        }

        check.findViewById(R.id.btn_action).performClick();
        String networks = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog's message must start with Mintegral and end with that network's SDK version.
        assertTrue(networks, networks.startsWith("Mintegral") && networks.endsWith(MintegralHelper.getSdkVersion()));

        copy.findViewById(R.id.btn_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts exactly the colon-form SHA1 on the clipboard and confirms it with a toast.
        assertEquals(SHA1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Apk KeyStore SHA1 copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = AntiAddictionLeftOut.class)
    public void debugPageShowsFallbackForLibraryLeftOut() throws Exception {
        DebugActivity page = openDebugPage(Robolectric.buildActivity(Activity.class).setup().get());
        int i = 0;
        // Scans forward to the GameAntiAddiction header; the row after it must show the fallback
        // value because getSdkVersion throws.
        while (!"GameAntiAddiction".equals(text(row(page, i), R.id.tv_section))) {
            i++;
        }
        assertEquals("Get version failed, do you add Sdk?", text(row(page, i + 1), R.id.tv_value));
    }

    @Test
    public void gameModuleOpensDebugPageOnlyInDebuggableBuild() {
        // The test app is not debuggable by default, so AppActivity starts nothing.
        AppActivity release = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(shadowOf(release).getNextStartedActivity());
        // Setting FLAG_DEBUGGABLE on the shared application info makes the next AppActivity start
        // DebugActivity.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppActivity debug = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(DebugActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }
}
