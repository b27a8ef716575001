/*
 * Robolectric tests of the engine bridge: action codes enter through LBLibraryAndroidUnity,
 * replies leave through WJUtils.sendMessageToCpp or AndroidH5Game.evalString, and each test reads
 * what reached the engine from log lines under one tag, via TestHost.logs. Work posted to the main
 * thread shows up only after idle(), so assertions on it follow that call.
 */
package wj.utils;

import static com.fenvabex.TestHost.idle;
import static com.fenvabex.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvabex.AppActivity;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

import org.OpenUDID.OpenUDID_manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    @Before
    public void setUp() {
        // Clearing the log buffer lets index-based reads such as get(0) see only this test's
        // lines.
        ShadowLog.clear();
    }

    @Test
    public void actionCodesReachTheGameModule() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Known codes answer at once: 79 gives "0" and 112 the 32-character OpenUDID, while an
        // unknown code such as 4242 gives an empty string.
        assertEquals("0", LBLibraryAndroidUnity.android_callaction_retstring(79, ""));
        String udid = LBLibraryAndroidUnity.android_callaction_retstring(112, "");
        assertEquals(OpenUDID_manager.getOpenUDID(), udid);
        assertEquals(32, udid.length());
        assertEquals("", LBLibraryAndroidUnity.android_callaction_retstring(4242, ""));

        LBLibraryAndroidUnity.android_callaction_void_callback(22, 5, "");
        // The count is taken before idle(), so get(before) is the first Fenvabex line that the
        // queued action 22 logs.
        int before = logs("Fenvabex").size();
        idle();
        assertEquals("rate dialog ...", logs("Fenvabex").get(before));
        // The tag of the last call is kept for replies that carry none.
        WJUtils.sendMessageToCpp(120, "2");
        List<String> sent = logs("UnityPlayer");
        // Replies read tag#$#payload#$#code, so 5#$#2#$#120 carries tag 5 from the action 22 call,
        // since sendMessageToCpp passes no tag of its own.
        assertEquals("_LBLibraryUnity_.Native_Callback(5#$#2#$#120)", sent.get(sent.size() - 1));
    }

    @Test
    public void eachMessageIsHandledUnderItsOwnTag() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // a module that answers each message at once, under the stored tag
        IModule echo = (IModule) Proxy.newProxyInstance(IModule.class.getClassLoader(), new Class<?>[] {IModule.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveCppMessage")) {
                        WJUtils.sendMessageToCpp((int) args[0], (String) args[1]);
                    }
                    return null;
                });
        ModuleProvider.get().getGameModules().add(echo);
        // The UnityPlayer lines that setup wrote are cleared, so the list holds only the two
        // replies.
        ShadowLog.clear();
        LBLibraryAndroidUnity.android_callaction_void_callback(500, 5, "a");
        LBLibraryAndroidUnity.android_callaction_void_callback(501, 7, "b");
        // Both messages are queued before a single idle(); the replies carry tags 5 then 7, which
        // shows that each message was handled under its own tag rather than the last one stored.
        idle();
        assertEquals("[_LBLibraryUnity_.Native_Callback(5#$#a#$#500), _LBLibraryUnity_.Native_Callback(7#$#b#$#501)]",
                logs("UnityPlayer").toString());
    }

    @Test
    public void h5GameGetsEscapedCallback() {
        AndroidH5Game.evalString(3, "a\"b", 14);
        // The quote in the payload is escaped as \" so that it stays inside the script's string
        // literal.
        assertEquals("LB.NativeAction.nativeCallback(\"3#$#a\\\"b#$#14\");",
                logs("CocosBridge").get(0));
    }

    @Test
    public void backgroundAndForegroundReachUnity() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause();
        idle();
        List<String> sent = logs("UnityPlayer");
        // setup() resumes the activity, which sends the foreground call first; pause() then sends
        // the background call, which is read after idle().
        assertTrue(sent.toString(), sent.get(0).startsWith("_LBLibraryUnity_.ApplicationWillEnterForeground("));
        assertTrue(sent.toString(), sent.get(1).startsWith("_LBLibraryUnity_.ApplicationDidEnterBackground("));
    }
}
