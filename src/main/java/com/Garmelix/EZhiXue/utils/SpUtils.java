package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's string settings (token, user, server address...) in one preferences
 * file.
 */
public class SpUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String readStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }
}
