/*
 * Wraps the private preferences file named by FILE. Each getInstance builds a new wrapper, but all
 * of them read and write the same file.
 */
package com.zallavia.autophoto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file, shared with PrefUtils.
 */
public class SPUtils {
    static final String FILE = "autophoto";
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns at once and writes to disk in the background, while reads see the new
        // value right away.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
