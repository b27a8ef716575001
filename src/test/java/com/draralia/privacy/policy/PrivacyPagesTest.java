/*
 * Robolectric tests of PrivacyPolicyHelper and WebActivity. They cover the tag and harbor URL each
 * jump sends, online loading (download and cache with an ETag, where 304 keeps the cache), offline
 * loading (the cache, or else the network address), back navigation, and hasUpdate's id
 * comparison. Each test serves a private copy of the default documents from a temporary folder, so
 * a test can rewrite the served id or page without touching the defaults.
 */
package com.draralia.privacy.policy;

import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvabex.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PrivacyDocsServer;
import wj.utils.LBLibraryAndroidUnity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File docs;
    private Activity host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The copy sits in a com.fenvabex subfolder as in the default root, so the served paths
        // stay the same under the temporary root.
        docs = new File(tmp.getRoot(), "com.fenvabex");
        docs.mkdirs();
        for (File f : new File(PrivacyDocsServer.DEFAULT_ROOT, "com.fenvabex").listFiles()) {
            Files.copy(f.toPath(), new File(docs, f.getName()).toPath());
        }
        PrivacyDocsServer.start(tmp.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The harbor URLs are static state; clearing them keeps them out of a later test's jumps.
        PrivacyPolicyHelper.setHarborPrivacy(null);
    }

    /**
     * Reads what the server returns for a name, to compare with the cached copy and the stored id.
     */
    private String served(String name) throws Exception {
        return new String(Files.readAllBytes(new File(docs, name).toPath()), StandardCharsets.UTF_8);
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test
    public void jumpsOpenWebActivityWithTagAndHarborUrl() {
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(host).build();
        helper.jumpToUserAgreement();
        helper.jumpToPrivacyPolicy();
        helper.jumpToTopUpAgreement();
        helper.jumpToServiceAgreement();
        // Only jumps made after this call carry harbor URLs, here for the user agreement and the
        // privacy policy.
        PrivacyPolicyHelper.setHarborPrivacy(new HarborPrivacy("https://harbor.example/u", "https://harbor.example/p"));
        helper.jumpToUserAgreement();
        helper.jumpToPrivacyPolicy();
        List<Intent> sent = new ArrayList<>();
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
            // Inserting each popped intent at the front restores the call order, so index i
            // matches the i-th jump above.
            sent.add(0, i); // most recent comes first
        }
        // Tags by jump: user agreement 0, privacy policy 1, top-up 2, service 3; the last two
        // entries repeat 0 and 1 with the harbor addresses.
        int[] tags = {0, 1, 2, 3, 0, 1};
        String[] harbor = {null, null, null, null, "https://harbor.example/u", "https://harbor.example/p"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], sent.get(i).getIntExtra("tag", -1));
            assertEquals(harbor[i], sent.get(i).getStringExtra("HarborUrl"));
        }

        // The sixth intent, the privacy policy with a harbor URL, opens a page that loads that
        // harbor URL.
        Activity page = Robolectric.buildActivity(WebActivity.class, sent.get(5)).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("https://harbor.example/p", web(page).getLastLoadedUrl());

        // the engine's codes: 9001 the privacy policy, 9002 the user agreement
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        LBLibraryAndroidUnity.android_callaction_void(9001, "");
        LBLibraryAndroidUnity.android_callaction_void(9002, "");
        idle();
        // 9002 was called second, so its user agreement intent (tag 0) is popped first.
        assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra("tag", -1));
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("tag", -1));
    }

    /**
     * Opens a WebActivity for the tag, passing its ordinal as the int extra tag.
     */
    private Activity open(Tag tag) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("tag", tag.ordinal());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void onlineRefreshesIdCachesOn200AndShowsCacheOn304() throws Exception {
        Tag tag = Tag.USER_AGREEMENT;
        String cached = "file://" + tag.getLocalPath(app);
        Activity page = open(tag);
        // The page is shown asynchronously, so the test waits until the cached file is loaded.
        waitFor(() -> cached.equals(web(page).getLastLoadedUrl()));
        File file = new File(tag.getLocalPath(app));
        assertEquals(served("user_agreement.html"), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(served("id"), StorageHelper.getInstance(app).getId());
        // An ETag is stored for the tag; the length check only shows that a real value was kept.
        assertTrue(StorageHelper.getInstance(app).getETag(tag).length() > 10);

        // unchanged page: 304, the cached file (not rewritten) is shown
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Only the served id changes, so the page request gets 304, yet the id is still fetched
        // again and v2 is stored.
        Files.write(new File(docs, "id").toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        Activity again = open(tag);
        waitFor(() -> cached.equals(web(again).getLastLoadedUrl()));
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("v2", StorageHelper.getInstance(app).getId());
    }

    @Test
    public void offlineShowsCacheOrAddressAndBackStepsThroughHistory() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity page = open(Tag.SERVICE_AGREEMENT);
        ShadowWebView web = web(page);
        // With no cache file, offline shows the tag's network address and writes nothing locally.
        assertEquals(Tag.SERVICE_AGREEMENT.getNetworkPath(app), web.getLastLoadedUrl());
        assertFalse(new File(Tag.SERVICE_AGREEMENT.getLocalPath(app)).exists());

        // While the web view can go back, both the nav button and the back key step through
        // history: two goBack calls and no finish.
        web.setCanGoBack(true);
        page.findViewById(R.id.nav_back).performClick();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.findViewById(R.id.nav_back).performClick();
        assertTrue(page.isFinishing());

        String cached = Tag.SERVICE_AGREEMENT.getLocalPath(app);
        // Once a cache file exists, offline loading prefers it over the network address.
        Files.write(new File(cached).toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        Activity other = open(Tag.SERVICE_AGREEMENT);
        assertEquals("file://" + cached, web(other).getLastLoadedUrl());
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    /**
     * Turns hasUpdate's callback into a return value by waiting until the callback has filled the
     * holder.
     */
    private Boolean check(PrivacyPolicyHelper helper) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        helper.hasUpdate(r -> result[0] = r);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void hasUpdateFirstIdChangedIdAndFailure() throws Exception {
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper.Builder(host).build();
        assertNull(StorageHelper.getInstance(app).getId());
        // A first check with no stored id reports no update but stores the served id; the same id
        // again also reports none.
        assertFalse(check(helper));
        assertEquals(served("id"), StorageHelper.getInstance(app).getId());
        assertFalse(check(helper));
        Files.write(new File(docs, "id").toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        // A changed id reports an update and replaces the stored one.
        assertTrue(check(helper));
        assertEquals("v2", StorageHelper.getInstance(app).getId());
        // With the id gone from the server, the check reports no update and keeps v2.
        new File(docs, "id").delete();
        assertFalse(check(helper));
        assertEquals("v2", StorageHelper.getInstance(app).getId());
    }
}
