/*
 * Singleton that reads a boolean from the app-private SharedPreferences file prefsName, giving
 * defaultValue when the key is absent.
 */
package cn.norrovia.utils;

import android.content.Context;

public class ULSharedInfo {
    private static final ULSharedInfo instance = new ULSharedInfo();

    public static ULSharedInfo getInstance() {
        return instance;
    }

    public boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
