/*
 * Tests the token half of WeChat login against local login servers. An auth code is exchanged for
 * an access token that TokenStore persists and that opens the user's info; a refresh replaces the
 * access token but keeps the refresh token; failures reach the callback as negative numbers. Each
 * request's suspend call is launched on the IO dispatcher, and run blocks until the callback
 * delivers a value, also recording whether it ran on the main thread. setUp starts the servers for
 * this label and app id, and failuresAnswerCodes starts them again after overriding two endpoints.
 */
package com.fenvabex.sdkm;

import static com.fenvabex.TestHost.logs;
import static com.fenvabex.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.fenvabex.sdkm.wechat2.auth.AuthAccessTokenData;
import com.fenvabex.sdkm.wechat2.auth.TokenStore;
import com.fenvabex.sdkm.wechat2.auth.UserInfoResponse;
import com.fenvabex.sdkm.wechat2.auth.WeChatAuthRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import standin.StandInServer;
import standin.WeChatLoginServers;

@RunWith(RobolectricTestRunner.class)
public class WeChatTokenTest {
    private static final String APP_ID = WeChatLoginTest.APP_ID;
    private Application app;
    // The game's name at the login server. (The JVM's HttpURLConnection, unlike Android's, sends a
    // space in the URL unencoded, so the manifest's app_label "Fenvabex Game" cannot be used here.)
    private final String label = "fenvabex";
    /** Whether the last callback ran on the main thread. */
    private volatile boolean onMain;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The servers know only this label and app id; a request made with another label fails,
        // which failuresAnswerCodes uses.
        WeChatLoginServers.start(label, APP_ID);
    }

    /** Runs a request's suspend call as the game's coroutine scope would; the first callback value. */
    private Object run(String appLabel, Function2<WeChatAuthRequest, Continuation<? super Unit>, Object> call)
            throws InterruptedException {
        WeChatAuthRequest request = new WeChatAuthRequest(appLabel, app, GlobalScope.INSTANCE);
        // A thread-safe list, because the callback may add from a thread other than the one
        // polling in waitFor.
        List<Object> got = new CopyOnWriteArrayList<>();
        request.setCallback(resp -> {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            got.add(resp);
        });
        // Adapts the request-taking suspend function into a coroutine block, so each test supplies
        // only which request method to call.
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (scope, c) -> call.invoke(request, c);
        // The suspend call runs on Dispatchers.IO, off the main thread, which is what makes the
        // onMain check meaningful.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
        waitFor(() -> !got.isEmpty());
        // waitFor returns on the first value; requiring exactly one then catches a second callback
        // that has arrived by then.
        assertEquals(1, got.size());
        return got.get(0);
    }

    /**
     * The code-to-user path with this test's label; a test that needs a different label calls run
     * directly.
     */
    private Object codeToUser(String code) throws InterruptedException {
        return run(label, (r, c) -> r.getAccessTokenAndGetUserInfo(code, c));
    }

    @Test
    public void codeBecomesStoredTokenAndUserInfo() throws Exception {
        // authorize has the servers issue a code tied to user Mei, which the request then
        // exchanges for a token.
        String code = WeChatLoginServers.authorize(APP_ID, "Mei");
        UserInfoResponse user = (UserInfoResponse) codeToUser(code);
        assertEquals("Mei", user.getNickname());
        AuthAccessTokenData token = TokenStore.INSTANCE.getAccessToken(app);
        assertEquals(user.getOpenid(), token.getOpenid());
        // The token stored by the exchange is fresh, and its openid matches the user info it
        // opened.
        assertFalse(TokenStore.INSTANCE.accessTokenOverdue(app));

        // refresh: a new access token is stored and the old one no longer opens user info
        user = (UserInfoResponse) run(label, (r, c) -> r.refreshTokenAndGetUserInfo(APP_ID, token, c));
        assertEquals("Mei", user.getNickname());
        AuthAccessTokenData renewed = TokenStore.INSTANCE.getAccessToken(app);
        // After the refresh the access token differs but the refresh token is kept, and the old
        // access token now answers -3 from getUserInfo.
        assertNotEquals(token.getAccess_token(), renewed.getAccess_token());
        assertEquals(token.getRefresh_token(), renewed.getRefresh_token());
        assertEquals(-3, run(label, (r, c) -> r.getUserInfo(token, c)));

        // Exchanging a consumed code makes the server answer an errcode, which the callback
        // reports as -2, unlike the -1 of a failed request.
        assertEquals("a used code is WeChat's errcode", -2, codeToUser(code));
        // The access token must not appear in the studio-sdkm log.
        assertFalse("token logged", logs("studio-sdkm").toString().contains(token.getAccess_token()));
    }

    @Test
    public void failuresAnswerCodes() throws Exception {
        // An empty code and a never-issued code both end as -1, and the callback still arrives on
        // the main thread.
        assertEquals(-1, codeToUser(""));
        assertEquals("never issued: non-zero rt", -1, codeToUser("c-unknown"));
        assertTrue("callback on the main thread", onMain);
        String code = WeChatLoginServers.authorize(APP_ID, "Li");
        assertEquals("failed request", -1, run("other-game", (r, c) -> r.getAccessTokenAndGetUserInfo(code, c)));
        assertTrue("callback on the main thread", onMain);
        // The server never issued this refresh token, so the refresh is refused with -2 and
        // nothing is stored.
        AuthAccessTokenData stale = new AuthAccessTokenData("at", "rt-unknown", "o", "snsapi_userinfo", 7200, 0);
        assertEquals(-2, run(label, (r, c) -> r.refreshTokenAndGetUserInfo(APP_ID, stale, c)));
        assertNull(TokenStore.INSTANCE.getAccessToken(app));

        // servers answering an error page instead of JSON
        StandInServer.https("/getuserinfo", ex -> StandInServer.reply(ex, 200, "<html>busy</html>"));
        // Both endpoints answer 200 with HTML: an unparseable user-info reply yields -1, while the
        // refresh path still yields -2.
        StandInServer.https("/sns/oauth2/refresh_token", ex -> StandInServer.reply(ex, 200, "<html>busy</html>"));
        try {
            assertEquals(-1, codeToUser(code));
            assertTrue("callback on the main thread", onMain);
            assertEquals(-2, run(label, (r, c) -> r.refreshTokenAndGetUserInfo(APP_ID, stale, c)));
        } finally {
            // Done in finally so the normal endpoints are registered again even when an assertion
            // above fails.
            WeChatLoginServers.start(label, APP_ID);
        }
    }

    /**
     * Stores a fixed token with an expiry of 7200 seconds and the given request time in
     * milliseconds, so each check varies only the token's age.
     */
    private void store(long requestTime) {
        TokenStore.INSTANCE.storeAccessToken(app,
                new AuthAccessTokenData("at", "rt", "o", "snsapi_userinfo", 7200, requestTime));
    }

    @Test
    public void tokenStoreOverdueEdges() throws Exception {
        // With nothing stored, both the access token and the refresh token count as overdue.
        assertTrue(TokenStore.INSTANCE.accessTokenOverdue(app));
        assertTrue(TokenStore.INSTANCE.refreshTokenOverdue(app));
        long now = System.currentTimeMillis();
        AuthAccessTokenData data = new AuthAccessTokenData("at", "rt", "o", "snsapi_userinfo", 7200, now);
        TokenStore.INSTANCE.storeAccessToken(app, data);
        assertEquals(data, TokenStore.INSTANCE.getAccessToken(app));
        long hours2 = 7200_000L;
        long days30 = 30 * 86_400_000L;
        // The access token lasts 7200 s, which is 7_200_000 ms: one minute younger than that it is
        // valid, at that age or older it is overdue, while the 30-day refresh token is still
        // fresh.
        store(now - hours2 + 60_000);
        assertFalse(TokenStore.INSTANCE.accessTokenOverdue(app));
        store(now - hours2);
        assertTrue(TokenStore.INSTANCE.accessTokenOverdue(app));
        assertFalse(TokenStore.INSTANCE.refreshTokenOverdue(app));
        // Same edge for the refresh token at 30 days, 2_592_000_000 ms: one minute under is fresh,
        // at or past it is overdue.
        store(now - days30 + 60_000);
        assertFalse(TokenStore.INSTANCE.refreshTokenOverdue(app));
        store(now - days30);
        assertTrue(TokenStore.INSTANCE.refreshTokenOverdue(app));
    }
}
