package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JavaScript bridge (the engine is not part of this project). It
 * only logs each script the Java side asks it to run, under the tag "CocosBridge".
 */
public class CocosJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("CocosBridge", script);
    }
}
