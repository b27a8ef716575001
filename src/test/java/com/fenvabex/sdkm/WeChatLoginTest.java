/*
 * Robolectric tests of WeChat login from the game side. Initialising the helper gives the callback
 * activity its app id, and a login without WeChat only shows a toast. With a WeChat package
 * installed, the login intent goes to that package; a reply sent back over the SDK's message
 * channel is then routed to the entry activity the manifest declares, and that activity forwards
 * the auth code to the UnityPlayer log. installWeChat has to run before doWeChatLogin for the SDK
 * to start WeChat, and login and reply together act out both sides of the exchange.
 */
package com.fenvabex.sdkm;

import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.fenvabex.modu.ModuHelper;
import com.fenvabex.sdkm.wechat2.callback.WeChatCallBackActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * Used both as the expected id after init and inside the sendresp URI, so the reply only lines
     * up with a callback that init gave this same id.
     */
    static final String APP_ID = "wx5f1e2d3c4b5a6978"; // the manifest's wechat_app_id
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the id first means initGivesCallbackActivityTheAppId proves that
        // ModuHelper.init set it, not an earlier test.
        WeChatCallBackActivity.Companion.setAppId(null);
        ModuHelper.init(app); // as MEDGameModule.onApplicationCreate does
        // Cleared after init, so each test's log checks see only what that test triggered.
        ShadowLog.clear();
    }

    private void installWeChat() throws Exception {
        // The SDK takes WeChat as installed only when it carries WeChat's certificate, which the SDK holds.
        String sdk = new String(MMessageActV2.class.getResourceAsStream(
                "/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), "ISO-8859-1");
        // The class bytes are read as ISO-8859-1 so that each byte becomes exactly one char and
        // embedded hex text stays intact; the regex takes the first hex run with the fixed prefix,
        // and find() must succeed or the test stops here.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Signature(String) parses the text as hex, so the installed package carries exactly the
        // signature found in the SDK class.
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        // Registers the package with Robolectric's package manager, so lookups for com.tencent.mm
        // find it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Login with WeChat there; returns the request WeChat got. */
    private SendAuth.Req login() throws Exception {
        installWeChat();
        ModuHelper.doWeChatLogin();
        // Robolectric records started activities instead of launching them, so the intent
        // doWeChatLogin sent is read back here.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so that callers can check fields such as
        // scope.
        return new SendAuth.Req(toWeChat.getExtras());
    }

    /** WeChat's part: its reply goes over the SDK's channel to the app's package, at the SDK's default entry. */
    private ActivityController<? extends Activity> reply(SendAuth.Resp resp) throws Exception {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send must report success; the resulting intent is then taken from the shadow, because
        // nothing is actually launched.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager and following an alias to its targetActivity
        // builds whichever class the manifest routes the default entry to, without the test naming
        // it.
        ActivityInfo entry = app.getPackageManager().resolveActivity(intent, 0).activityInfo; // as the manifest declares it
        String name = entry.targetActivity != null ? entry.targetActivity : entry.name;
        // setup() runs the activity through create, start and resume with the reply intent, which
        // is where the callback handles it.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        // Runs before returning, so the caller's log and isFinishing checks see the activity's
        // settled state.
        idle();
        return controller;
    }

    @Test
    public void initGivesCallbackActivityTheAppId() {
        assertEquals(APP_ID, WeChatCallBackActivity.Companion.getAppId());
    }

    @Test
    public void withoutWeChatOnlyToast() {
        // installWeChat is not called, so the package manager has no com.tencent.mm; the login
        // must only toast and start no activity.
        ModuHelper.doWeChatLogin();
        assertEquals("此设备未安装微信客户端，请安装后再试。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatReplyReachesUnity() throws Exception {
        // Two rounds check that the second reply is forwarded with its own code; clearing the log
        // each round makes the expected list hold exactly one call.
        for (String code : new String[] {"c0de-mei", "c0de-li"}) { // two users, one after the other
            ShadowLog.clear();
            assertEquals("snsapi_userinfo", login().scope);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = code;
            ActivityController<? extends Activity> callback = reply(resp);
            // One UnityPlayer message to FissionSystem.WeChatAuthCallback with a JSON payload of
            // the app id and the reply's code.
            assertEquals("[FissionSystem.WeChatAuthCallback({\"appid\":\"" + APP_ID + "\",\"code\":\"" + code + "\"})]",
                    logs("UnityPlayer").toString());
            assertTrue(callback.get().isFinishing());
            // The first callback activity is destroyed before the next round, so the two instances
            // do not overlap.
            callback.destroy();
        }
    }

    @Test
    public void errorReplyOnlyLogs() throws Exception {
        login();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled reply sends nothing to UnityPlayer, only logs the error, and the callback
        // activity still finishes.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity callback = reply(resp).get();
        assertEquals("[]", logs("UnityPlayer").toString());
        assertTrue(logs("fenvabex-sdkm").contains("request error, user cancel."));
        assertTrue(callback.isFinishing());
    }

    @Test
    public void requestWeChatRefusesAnswersMinusOne() throws Exception {
        // With activity checks on, starting an intent that nothing resolves throws; the installed
        // WeChat package has no activities, so the login request fails and the helper logs -1.
        shadowOf(app).checkActivities(true); // WeChat's entry activity cannot be started
        installWeChat();
        ModuHelper.doWeChatLogin();
        assertTrue(logs("Fenvabex").toString(), logs("Fenvabex").contains("WeChat auth failed. -1"));
        assertEquals("[]", logs("UnityPlayer").toString());
    }
}
