package com.Garmelix.EZhiXue.utils;

import android.util.Log;

/**
 * Error logs tagged with the calling class.
 */
public class LogUtils {

    public static void error(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }
}
