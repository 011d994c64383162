/*
 * Reads versionName from this app's own package info; when the lookup throws
 * NameNotFoundException, the trace is printed and an empty string is returned.
 */
package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's version.
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
