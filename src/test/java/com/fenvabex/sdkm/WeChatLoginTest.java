package com.fenvabex.sdkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    static final String APP_ID = "wx5f1e2d3c4b5a6978"; // the manifest's wechat_app_id
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WeChatCallBackActivity.Companion.setAppId(null);
        ModuHelper.init(app); // as MEDGameModule.onApplicationCreate does
        ShadowLog.clear();
    }

    private void installWeChat() throws Exception {
        // The SDK takes WeChat as installed only when it carries WeChat's certificate, which the SDK holds.
        String sdk = new String(MMessageActV2.class.getResourceAsStream(
                "/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), "ISO-8859-1");
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Login with WeChat there; returns the request WeChat got. */
    private SendAuth.Req login() throws Exception {
        installWeChat();
        ModuHelper.doWeChatLogin();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        return new SendAuth.Req(toWeChat.getExtras());
    }

    /** WeChat's part: its reply goes to the app's callback activity over the SDK's channel. */
    private WeChatCallBackActivity reply(SendAuth.Resp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WeChatCallBackActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        WeChatCallBackActivity activity = Robolectric.buildActivity(WeChatCallBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String log(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    @Test
    public void initGivesCallbackActivityTheAppId() {
        assertEquals(APP_ID, WeChatCallBackActivity.Companion.getAppId());
    }

    @Test
    public void withoutWeChatOnlyToast() {
        ModuHelper.doWeChatLogin();
        assertEquals("此设备未安装微信客户端，请安装后再试。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatReplyReachesUnity() throws Exception {
        assertEquals("snsapi_userinfo", login().scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        WeChatCallBackActivity activity = reply(resp);
        assertEquals("FissionSystem.WeChatAuthCallback({\"appid\":\"" + APP_ID + "\",\"code\":\"c0de\"})\n",
                log("UnityPlayer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorReplyOnlyLogs() throws Exception {
        login();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChatCallBackActivity activity = reply(resp);
        assertEquals("", log("UnityPlayer"));
        assertTrue(log("fenvabex-sdkm").contains("request error, user cancel."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestWeChatRefusesAnswersMinusOne() throws Exception {
        shadowOf(app).checkActivities(true); // WeChat's entry activity cannot be started
        installWeChat();
        ModuHelper.doWeChatLogin();
        assertTrue(log("Fenvabex"), log("Fenvabex").contains("WeChat auth failed. -1"));
        assertEquals("", log("UnityPlayer"));
    }
}
