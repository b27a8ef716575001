package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.AppActivity;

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
