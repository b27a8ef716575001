/*
 * Bridges a Unity player and the Java side. Calls coming from Unity go straight to WJUtils.
 * Outbound messages go to the Unity object _LBLibraryUnity_ through UnitySendMessage, which the
 * static block finds once by reflection. android_callback gives the two app lifecycle actions
 * their own Unity methods, stamped with the current time, and packs everything else into one
 * string for Native_Callback.
 */
package wj.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LBLibraryAndroidUnity {
  private static Method sUnitySendMessage;

  static {
    try {
      Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
      sUnitySendMessage = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
    } catch (ClassNotFoundException ignored) {
    } catch (NoSuchMethodException ignored) {
    }
  }


  /**
   * Passes no tag, so WJUtils keeps the shared tag left by the last tagged call.
   */
  public static void android_callaction_void(int action, String message) {
    WJUtils.cpp_actionvoid(action, message);
  }

  public static void android_callaction_void_callback(int action, int tag, String message) {
    WJUtils.cpp_actionvoid_callback(action, tag, message);
  }

  public static String android_callaction_retstring(int action, String message) {
    return WJUtils.cpp_action_retstring(action, message);
  }

  public static void android_callback(int tag, String message, int action) {
    switch (action) {
      case WJUtils._UNITY_ACTION_VOID_APP_ENTER_FOREGROUND: {
        ApplicationWillEnterForeground();
        break;
      }
      case WJUtils._UNITY_ACTION_VOID_APP_ENTER_BACKGROUND: {
        ApplicationDidEnterBackground();
        break;
      }
      default:
        // Packs fields as tag#$#message#$#action; for example, tag 2, message ok and action 11
        // give 2#$#ok#$#11.
        Native_Callback(tag + "#$#" + message + "#$#" + action);
    }
  }

  public static void Native_Callback(String message) {
    UnitySendMessage("_LBLibraryUnity_", "Native_Callback", message);
  }

  private static void ApplicationDidEnterBackground() {
    UnitySendMessage("_LBLibraryUnity_", "ApplicationDidEnterBackground", System.currentTimeMillis() + "");
  }

  private static void ApplicationWillEnterForeground() {
    UnitySendMessage("_LBLibraryUnity_", "ApplicationWillEnterForeground", System.currentTimeMillis() + "");
  }

  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    try {
      // A null message is sent as an empty string. If the Unity class or method was not found,
      // sUnitySendMessage is null and the NullPointerException is only logged, so the message is
      // dropped.
      sUnitySendMessage.invoke(null, gameObject, methodName, message == null ? "" : message);
    } catch (IllegalAccessException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method invoke error1.");
    } catch (InvocationTargetException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method invoke error2.");
    } catch (NullPointerException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to Unity, method is null.");
    }
  }
}
