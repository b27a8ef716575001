package com.fenvabex.utils;

/**
 * Which engine the game runs on: the engine class that LBLibraryAndroidUnity or AndroidH5Game
 * looks up is present.
 */
public final class GameUtils {

    private GameUtils() {
    }

    public static boolean isUnityGame() {
        return hasClass("com.unity3d.player.UnityPlayer");
    }

    public static boolean isH5Game() {
        return hasClass("com.cocos.lib.CocosJavascriptJavaBridge");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
