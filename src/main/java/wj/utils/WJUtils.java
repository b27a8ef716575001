/*
 * Routes messages between the native or engine side and the Java game modules. Void messages
 * arrive through cpp_actionvoid or cpp_actionvoid_callback, which store their tag in a shared
 * volatile field and post them to the main thread for every module from ModuleProvider. String
 * queries run at once on the calling thread and return the first non-null answer from a module.
 * Replies leave through sendMessageToCpp, which picks the Unity, H5 or JNI route by game type, or
 * through sendMessageToCppOnlyUnity, which sends only for Unity games.
 */
package wj.utils;

import android.os.Handler;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.GameUtils;

public final class WJUtils {//this is used for CALL JAVA FUNCTIONS.

  /**
   * Action codes say what a message is for. The same int passes unchanged through cpp_actionvoid,
   * cpp_action_retstring and the module handlers, and back out through sendMessageToCpp. The
   * values are neither contiguous nor sorted, so check the whole list before adding a new one.
   */
  public static final int ACTION_VOID_OPEN_URL = 1;
  public static final int ACTION_VOID_SENDMAIL = 2;
  public static final int ACTION_VOID_CALLBACK_DIALOG_YESNO = 3;
  public static final int ACTION_VOID_SHOWINFO = 4;
  public static final int ACTION_RETSTR_GET_ALBUM_PATH = 5;
  public static final int ACTION_VOID_RESCAN_ALBUM = 6;
  public static final int ACTION_VOID_CALLBACK_DIALOG_OK = 7;
  public static final int ACTION_VOID_UPLOAD_PHOTO_FACEBOOK = 8;
  public static final int ACTION_VOID_DIALOG_SHOW_WAITING = 9;
  public static final int ACTION_VOID_DIALOG_HIDE_WAITING = 10;
  public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE = 11;
  public static final int _ACTION_VOID_SHOW_ADS = 12;
  public static final int _ACTION_VOID_HIDE_ADS = 13;
  public static final int ACTION_VOID_GAME_INIT_COMPLETE = 14;
  public static final int _ACTION_VOID_REMOVE_UNUSED_TEXTURES = 15;
  public static final int ACTION_VOID_CONFIRM_QUIT = 16;
  public static final int ACTION_VOID_RESCAN_MEDIA_FILE = 17;
  public static final int ACTION_RETSTR_GET_THISAPP_VERSION_NAME = 18;
  public static final int _ACTION_VOID_MOREGAME_SHOW_BUTTON = 19;
  public static final int _ACTION_VOID_MOREGAME_HIDE_BUTTON = 20;
  public static final int _ACTION_VOID_RATE_CHECK_ONSTARTUP = 22;
  public static final int _ACTION_VOID_RATE_PROMPT = 23;
  public static final int _ACTION_VOID_MOREGAME_SET_FOLDER = 24;
  public static final int _ACTION_VOID_MOREGAME_SHOW_DIALOG = 25;
  public static final int ACTION_RETSTR_GET_DEVICE_MODEL = 26;
  public static final int ACTION_VOID_CALLBACK_DIALOG_3BUTTONS = 27;
  public static final int _ACTION_RETSTR_GET_ASSETS_FOLDER_FILES = 28;
  public static final int ACTION_VOID_AWARD_SHOW_DIALOG = 29;
  public static final int _ACTION_VOID_CALLBACK_ARCAMERA = 30;
  public static final int ACTION_VOID_CHARTBOOST = 31;
  public static final int _ACTION_RETSTR_BACK_PRESSED = 32;
  public static final int ACTION_RETSTR_GET_DEVICE_TYPE = 33;

  public static final int ACTION_IOS_SAVEPHOTO_TO_ALBUM = 34;
  public static final int _ACTION_VOID_REMOVE_ADS = 35;
  public static final int _ACTION_RETSTR_ADS_VISIBLE = 36;
  private static final int _ACTION_VOID_CALLBACK_INAPP_RESTORE = 37;
  public static final int ACTION_RETSTR_GET_DEVICE_ORIENTATION = 38;
  protected static final int _ACTION_RETSTR_ISADSREMOVED = 39;
  public static final int ACTION_RETSTR_TEMPORARY_PATH = 40;
  protected static final int _ACTION_VOID_PREPARE_ADS_FULLSCREEN = 41;
  protected static final int _ACTION_VOID_SHOW_ADS_FULLSCREEN = 42;
  public static final int ACTION_VOID_UMENG = 43;
  private static final int ACTION_RETSTR_IOS_CACHE_PATH = 44;
  public static final int ACTION_VOID_CALLBACK_TALKING_START_RECORD = 45;
  public static final int ACTION_VOID_TALKING_STOP_RECORD = 46;
  public static final int ACTION_VOID_CALLBACK_TALKING_START_PLAY = 47;
  public static final int ACTION_VOID_TALKING_STOP_PLAYING = 48;
  private static final int _ACTION_VOID_LOCAL_NOTIFI_CLEARALL = 49;
  private static final int _ACTION_VOID_LOCAL_NOTIFI_ADD = 50;
  public static final int ACTION_VOID_ADCOLONY_PLAY_VIDEO = 51;
  public static final int ACTION_RETSTR_ADCOLONY_IS_READY = 52;
  public static final int _ACTION_VOID_CALLBACK_ADCOLONY_REWARD = 53;
  public static final int _ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START = 54;
  public static final int _ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP = 55;
  private static final int _ACTION_BACK_WITH_NOTIFICATION = 56;
  public static final int _ACTION_VOID_CANDY_STORY = 75;
  public static final int _ACTION_VOID_CALLBACK_CANDY_STORY_CLOSED = 76;
  public static final int _ACTION_RETSTR_GET_APK_SIGNATURES = 77;
  public static final int _ACTION_RETSTR_CHECK_NETWORK_AVAILABLE = 64;
  public static final int _ACTION_VOID_FORPARENTS_SHOW_DIALOG = 63;
  public static final int ACTION_RETSTR_GET_UDID = 67;
  public static final int ACTION_RETSTR_GET_MAC = 66;
  public static final int ACTION_RETSTR_GET_IFA = 65;
  public static final int ACTION_RETSTR_GET_IDFV_ORIGINAL = 112;
  public static final int ACTION_RETSTR_GET_IDFA_ORIGINAL = 105;
  public static final int _ACTION_VOID_CALLBACK_MOREGAME_SHOW = 68;
  public static final int _ACTION_VOID_CALLBACK_MOREGAME_CLOSE = 69;
  public static final int _ACTION_VOID_CALLBACK_MOREGAME_SELECTED = 70;
  private static final int ACTION_VOID_IOS_SHARE_PHOTO = 71;
  public static final int ACTION_RETSTR_GET_DEVICE_OS_VERSION = 72;
  public static final int _ACTION_RETSTR_GET_ANDROID_PACKAGENAME = 73;
  public static final int ACTION_RETSTR_GET_COMPASSBI_STYLE_DEVICE = 107;
  public static final int ACTION_RETSTR_GET_DEVICE_OS_FULLNAME = 106;
  public static final int _ACTION_VOID_CALLBACK_GIFT_CODE_SUCCESS = 109;
  public static final int _ACTION_VOID_GIFT_CODE_SHOW_DIALOG = 108;
  protected static final int _ACTION_VOID_HUAWEI_SYNC_IAP = 110;
  public static final int _ACTION_RETSTR_CHECK_WIFI_AVAILABLE = 104;
  public static final int _ACTION_RETSTR_GET_ADS_REAL_SIZE = 102;
  public static final int _ACTION_RETSTR_GET_TIME_ZONE = 111;
  public static final int _ACTION_RETSTR_GET_SYSTEM_LANGUAGE = 113;
  public static final int _ACTION_RETSTR_GET_SP_ALL_KEY = 147;
  public static final int _ACTION_RETSTR_GET_LOCALIZED_STR = 114;
  public static final int _ACTION_VOID_SHOW_HUAWEI_SIGNIN_BUTTON = 115;
  public static final int _ACTION_VOID_HIDE_HUAWEI_SIGNIN_BUTTON = 116;
  public static final int _ACTION_VOID_VIBRATE = 117;
  public static final int _ACTION_RETSTR_INTERSTITIAL_READY = 118;
  public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_START = 119;
  public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_STOP = 120;
  public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_FAIL = 121;
  public static final int _ACTION_VOID_CALLBACK_ADS_CLICK = 122;
  public static final int _ACTION_VOID_SHOW_SHOW_SUBSCRIPTION_INFO = 130;
  public static final int ACTION_GET_PRAISE_REWARD_PARAMS = 148;
  public static final int _ACTION_RETSTR_LAUNCHED_WITH_GAME_CENTER = 152;
  public static final int _ACTION_VOID_CALLBACK_BANNER_START = 153;
  public static final int _ACTION_VOID_CALLBACK_BANNER_STOP = 154;
  public static final int _ACTION_VOID_CALLBACK_PLAY_VIDEO = 90;
  public static final int _ACTION_VOID_CALLBACK_OFFERWALL = 91;
  public static final int _ACTION_VOID_SHOW_OFFERWALL = 92;
  public static final int _ACTION_RETSTR_IS_OFFERWALL_READY = 93;
  public static final int _ACTION_VOID_CALLBACK_PAUSE_SOUND = 94;
  public static final int _ACTION_VOID_CALLBACK_RESUME_SOUND = 95;
  public static final int _ACTION_VOID_CHECK_OFFERWALL_REWARD = 96;
  protected static final int _ACTION_VOID_SET_MOREGAME_EVENT_CALLBACK_ON = 89;
  protected static final int _ACTION_VOID_MOREGAME_UPDATE = 21;
  public static final int _ACTION_RETSTR_REVIEW_STATUS = 151;
  public static final int ACTION_RETSTR_GET_FENVABEX_CHANNEL_NAME = 126;
  public static final int _ACTION_VOID_CALLBACK_SUBSCRIPTION = 127;
  public static final int _ACTION_VOID_CHECK_SUBSRIPTION = 128;
  public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_FAIL = 129;
  /**
   * Has the same value 126 as ACTION_RETSTR_GET_FENVABEX_CHANNEL_NAME, so the two can be swapped for
   * each other but cannot both be cases of one switch.
   */
  public static final int _ACTION_RETSTR_GET_FENVABEX_CHANNEL = 126;
  public static final int _ACTION_VOID_USE_REPLACEMENT_INTERSTITIAL = 143;
  public static final int _ACTION_VOID_CALLBACK_MOREGAME_DATA_READY = 144;
  public static final int _ACTION_VOID_CALLBACK_FEEDLIST_HIDE = 142;
  public static final int _ACTION_VOID_CALLBACK_FEEDLIST_SHOW = 141;
  public static final int _ACTION_VOID_HIDE_FEEDLIST = 140;
  public static final int _ACTION_VOID_SHOW_FEEDLIST = 139;
  public static final int _ACTION_VOID_CHECK_IAP_PURCHASE_FINISH = 137;
  public static final int _ACTION_RETSTR_FENVABEX_ANDROID_NATIVE_VERSION = 136;
  public static final int _ACTION_VOID_FENVABEX_CROSS_INTERSTITIAL = 135;
  public static final int _ACTION_VOID_MOREGAME_BUTTON_CLICK = 146;
  public static final int _ACTION_VOID_MOREGAME_BUTTON_SHOW = 145;

  public static final int _ACTION_RETSTR_SYSTEM_UPTIME = 80;

  public static final int _ACTION_RETSTR_GET_MOREGAME_ENABLED = 79;
  public static final int _ACTION_RETSTR_GET_PLATFORM_STORE_NAME = 78;
  public static final int _ACTION_VOID_UI_IMPACT_FEEDBACK = 133;
  public static final int _ACTION_RETSTR_GET_SYSTEM_LOCALE = 131;
  public static final int _ACTION_RETSTR_LOCALE_COUNTRY_CODE = 134;
  public static final int _ACTION_VOID_PLATFORM_GAME_PROMO = 7000;
  public static final int _ACTION_VOID_HIDE_FEED_LIST_AD = 7001;
  /**
   * Has the same value 7000 as _ACTION_VOID_PLATFORM_GAME_PROMO, so a receiver comparing codes
   * cannot tell the two apart, and they cannot both be cases of one switch.
   */
  public static final int _ACTION_VOID_SHOW_FEED_LIST_AD = 7000;
  public static final int _ACTION_VOID_CALLBACK_LOGIN = 10004;
  public static final int _ACTION_VOID_CALLBACK_LOGIN_SUCCESS = 10005;
  public static final int _ACTION_RETSTR_ADS_REALLY_VISIBLE = 57;
  public static final int _ACTION_VOID_CALLBACK_LOGIN_FAILED = 10006;
  public static final int _ACTION_VOID_REQUEST_PERMISSION = 6001;
  public static final int _ACTION_VOID_CALLBACK_REQUEST_PERMISSION = 6002;
  public static final int _ACTION_RETSTR_HAS_PERMISSION = 6000;
  public static final int _ACTION_VOID_CALLBACK_GETUSERINFO = 10007;
  public static final int _ACTION_VOID_CALLBACK_GETUSERINFO_FAILED = 10009;
  public static final int _ACTION_VOID_CALLBACK_GETUSERINFO_SUCCESS = 10008;
  public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE = 10001;
  public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_FAILED = 10003;
  public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_SUCCESS = 10002;
  /**
   * These two negative codes are not forwarded as packed strings.
   * LBLibraryAndroidUnity.android_callback turns them into separate Unity lifecycle calls.
   */
  public static final int _UNITY_ACTION_VOID_APP_ENTER_FOREGROUND = -1001;
  public static final int _UNITY_ACTION_VOID_APP_ENTER_BACKGROUND = -1000;

  /**
   * Request codes share one range from 3002 to 3005, kept apart from the action codes above.
   */
  public final static int REQUEST_CODE_GOOGLEPLAY_IAB = 3002;
  public final static int REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM = 3003;
  public final static int REQUEST_CODE_SELECT_PHOTO_FROM_CAMERA = 3004;
  public final static int REQUEST_CODE_SHARE_PHOTO = 3005;
  /**
   * Holds the last tag passed to cpp_actionvoid_callback; while modules handle a message it is that
   * message's tag. The overloads without a tag reuse it, so a later reply goes out under whichever
   * call came last.
   */
  public static volatile int tag;
  /**
   * Set once when the class is first initialized. Whatever main handler the provider returns then
   * is used for every later post.
   */
  private static Handler handler = ModuleProvider.get().getApplication().getMainHandler();

  /**
   * Reuses the shared tag, so the stored tag stays as it was and the message is treated as part of
   * the latest tagged exchange.
   */
  public static void cpp_actionvoid(int actionType, String message) {
    cpp_actionvoid_callback(actionType, tag, message);
  }

  /**
   * Returns at once; the caller's thread never waits for the modules. Runnables posted to one
   * handler run in the order they were posted, so modules see messages in call order.
   */
  public static void cpp_actionvoid_callback(int actionType, int cmid, String message) {
    tag = cmid;
    // Modules are told on the main thread, later. This method returns before any module has seen
    // the message, so the tag is set again there: a reply sent while modules handle this message
    // carries this tag, even if another call came in before the main thread got to it.
    handler.post(() -> {
      tag = cmid;
      // The module list is read when the runnable runs, not when it was posted. Every module gets
      // every message and must itself ignore action types it does not handle.
      for (IModule module : ModuleProvider.get().getGameModules()) {
        module.onReceiveCppMessage(actionType, message);
      }
    });
  }

  /**
   * Unlike the void path, this runs on the caller's thread and leaves tag untouched. Modules are
   * asked in list order and the first non-null answer wins. For example, if A returns null and B
   * returns "x", the result is "x" and C is never asked. If no module answers, or there are no
   * modules, the result is "".
   */
  public static String cpp_action_retstring(int actionType, String message) {
    for (IModule module : ModuleProvider.get().getGameModules()) {
      String ret = module.onReceiveCppMessageAndReturn(actionType, message);
      if (ret != null) {
        return ret;
      }
    }
    return "";
  }

  /**
   * Sends under the shared tag, which is the tag of the most recent cpp_actionvoid_callback.
   */
  public static void sendMessageToCppOnlyUnity(int action, String mes) {
    sendMessageToCppOnlyUnity(action, tag, mes);
  }

  /**
   * The tag parameter hides the static field, so the caller's value is sent. For non-Unity games
   * the message is dropped without any log.
   */
  public static void sendMessageToCppOnlyUnity(int action, int tag, String mes) {
    if (GameUtils.isUnityGame()) {
      LBLibraryAndroidUnity.android_callback(tag, mes, action);
    }
  }

  /**
   * Sends under the shared tag, which pairs the reply with the most recent tagged inbound call.
   */
  public static void sendMessageToCpp(int action, String mes) {
    sendMessageToCpp(action, tag, mes);
  }

  /**
   * Checks Unity first, then H5, so a game that reports both takes the Unity route. Any game that
   * is neither falls back to the JNI callback. Each route takes its arguments in the order tag,
   * message, action, which differs from this method's order.
   */
  public static void sendMessageToCpp(int action, int tag, String mes) {
    if (GameUtils.isUnityGame()) {
      LBLibraryAndroidUnity.android_callback(tag, mes, action);
    } else if (GameUtils.isH5Game()) {
      AndroidH5Game.evalString(tag, mes, action);
    } else {
      cppcallback(tag, mes, action);
    }
  }

  /**
   * Declared native, so its body comes from a JNI library. A call throws UnsatisfiedLinkError if
   * no implementation is bound.
   */
  public static native String javaActionRetString(int action, String message);

  /**
   * Native counterpart used by sendMessageToCpp for games that are neither Unity nor H5. Like the
   * other native method, it needs a bound JNI implementation.
   */
  public static native void cppcallback(int tag, String message, int action);
}
