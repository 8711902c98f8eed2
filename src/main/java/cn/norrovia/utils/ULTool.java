/*
 * Static helpers for JSON reads, toasts and screen facts about an activity.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {
    /** The string value of key, else defaultValue. */
    public static String GetJsonVal(JsonObject json, String key, String defaultValue) {
        JsonValue value = json.get(key);
        // A missing key or a value of another type gives the default, so {"slot":5} yields
        // defaultValue.
        return value != null && value.isString() ? value.asString() : defaultValue;
    }

    public static boolean GetJsonValBoolean(JsonObject json, String key, boolean defaultValue) {
        JsonValue value = json.get(key);
        return value != null && value.isBoolean() ? value.asBoolean() : defaultValue;
    }

    public static void showToast(Activity activity, String msg) {
        // Posted to the UI thread, so any thread may call it, and the toast appears once that
        // thread runs the post.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen's height in dp. */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density, then truncated: 1920 px at density 3.0 gives 640.
        return (int) (metrics.heightPixels / metrics.density);
    }
}
