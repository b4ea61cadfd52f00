/*
 * Thin static wrappers over SPUtils, plus saving and loading of the user as JSON through
 * ConvertUtils.
 */
package com.zallavia.autophoto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zallavia.autophoto.model.UserServer;

/**
 * Static access to the app's settings file; the saved user lives under "userInfo" as JSON.
 */
public class PrefUtils {
    private static final String USER_INFO = "userInfo";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SPUtils.getInstance(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SPUtils.getInstance(context).putBoolean(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return SPUtils.getInstance(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SPUtils.getInstance(context).putString(key, value);
    }

    public static UserServer getUserServerInfo(Context context) {
        String json = getString(context, USER_INFO, "");
        // An empty or missing entry gives null, so callers must handle a user that was never
        // saved.
        return TextUtils.isEmpty(json) ? null : (UserServer) ConvertUtils.fromJson(json, UserServer.class);
    }

    public static void saveUserServerInfo(Context context, UserServer user) {
        // Gson writes a null user as the text null, which fromJson also reads back as null.
        setString(context, USER_INFO, ConvertUtils.toJson(user));
    }
}
