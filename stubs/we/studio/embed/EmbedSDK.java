package we.studio.embed;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the EmbedSDK analytics service (not served by any registry). Each report is logged
 * under the tag "EmbedSDK" as "event: fields".
 */
public class EmbedSDK {

    private static final String TAG = "EmbedSDK";

    public static void reportCustomEvent(Context context, String event, JSONObject params) {
        Log.i(TAG, event + ": " + params);
    }

    public static void reportStartPlay(Context context, String name) {
        Log.i(TAG, "start_play: " + name);
    }

    public static void reportEndPlay(Context context, String name, String result, int timeS) {
        Log.i(TAG, "end_play: " + name + "," + result + "," + timeS);
    }

    public static void reportAdSceneShow(Context context, String scene) {
        Log.i(TAG, "ad_scene_show: " + scene);
    }

    public static void reportAdRewardShow(Context context, String scene) {
        Log.i(TAG, "ad_reward_show: " + scene);
    }

    public static void reportResourceRequired(Context context, String resourceType, double value, String source) {
        Log.i(TAG, "resource_required: " + resourceType + "," + value + "," + source);
    }

    public static void reportResourceUsed(Context context, String resourceType, double value) {
        Log.i(TAG, "resource_used: " + resourceType + "," + value);
    }

    public static void reportWithDraw(Context context, String taskId, double value) {
        Log.i(TAG, "withdraw: " + taskId + "," + value);
    }
}
