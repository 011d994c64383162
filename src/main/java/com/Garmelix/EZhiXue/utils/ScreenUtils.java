/*
 * Returns the display width in pixels from the context's current display metrics.
 */
package com.Garmelix.EZhiXue.utils;

import android.content.Context;

/**
 * Size of the screen.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
