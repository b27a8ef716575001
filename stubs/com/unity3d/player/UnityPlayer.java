package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player (the engine itself is not part of this project). It only
 * logs each message the Java side sends to the game, under the tag "UnityPlayer", as
 * "gameObject.method(message)".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
