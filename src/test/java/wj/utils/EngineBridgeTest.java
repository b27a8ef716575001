package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.AppActivity;

import org.OpenUDID.OpenUDID_manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void actionCodesReachTheGameModule() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("0", LBLibraryAndroidUnity.android_callaction_retstring(79, ""));
        String udid = LBLibraryAndroidUnity.android_callaction_retstring(112, "");
        assertEquals(OpenUDID_manager.getOpenUDID(), udid);
        assertEquals(32, udid.length());
        assertEquals("", LBLibraryAndroidUnity.android_callaction_retstring(4242, ""));

        LBLibraryAndroidUnity.android_callaction_void_callback(22, 5, "");
        int before = ShadowLog.getLogsForTag("Fenvabex").size();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rate dialog ...", ShadowLog.getLogsForTag("Fenvabex").get(before).msg);
        // The tag of the last call is kept for replies that carry none.
        WJUtils.sendMessageToCpp(120, "2");
        List<String> sent = unity();
        assertEquals("_LBLibraryUnity_.Native_Callback(5#$#2#$#120)", sent.get(sent.size() - 1));
    }

    @Test
    public void replyReachesUnityAsNativeCallback() {
        WJUtils.sendMessageToCpp(122, 7, "1");
        assertEquals("[_LBLibraryUnity_.Native_Callback(7#$#1#$#122)]", unity().toString());
    }

    @Test
    public void h5GameGetsEscapedCallback() {
        AndroidH5Game.evalString(3, "a\"b", 14);
        assertEquals("LB.NativeAction.nativeCallback(\"3#$#a\\\"b#$#14\");",
                ShadowLog.getLogsForTag("CocosBridge").get(0).msg);
    }

    @Test
    public void backgroundAndForegroundReachUnity() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = unity();
        assertTrue(sent.toString(), sent.get(0).startsWith("_LBLibraryUnity_.ApplicationWillEnterForeground("));
        assertTrue(sent.toString(), sent.get(1).startsWith("_LBLibraryUnity_.ApplicationDidEnterBackground("));
    }
}
