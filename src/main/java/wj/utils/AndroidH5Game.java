/*
 * Sends a tagged message from Java into a Cocos JavaScript runtime. The static block looks up the
 * bridge's evalString method once by reflection. Each call packs tag, message and action into one
 * string and evaluates a call to LB.NativeAction.nativeCallback with it. If the lookup failed,
 * every send only logs an error.
 */
package wj.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AndroidH5Game {
  private static Method evalString;

  static {
    try {
      Class<?> clazz = Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
      evalString = clazz.getMethod("evalString", String.class);
    } catch (ClassNotFoundException ignored) {
    } catch (NoSuchMethodException ignored) {
    }
  }


  public static void evalString(int tag, String message, int action) {
    try {
      // Fields are joined with #$#; for example, tag 3, message hi and action 9 give 3#$#hi#$#9. A
      // null message becomes the text null.
      String param = tag + "#$#" + message + "#$#" + action;
      // Escape the payload so it stays inside the JS string literal
      param = param.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
      evalString.invoke(null, "LB.NativeAction.nativeCallback(\"" + param + "\");");
    } catch (IllegalAccessException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to H5, method invoke error1.");
    } catch (InvocationTargetException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to H5, method invoke error2.");
    } catch (NullPointerException e) {
      Log.e("WJUtilsAndroid", "Failed to send a message to H5, method is null.");
    }
  }
}
