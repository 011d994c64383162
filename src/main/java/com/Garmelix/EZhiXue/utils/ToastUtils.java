package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    private static Toast singleToast;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one toast at a time: a new message replaces the one still showing.
     */
    public static void showSingleToast(Context context, String msg) {
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        singleToast.show();
    }

    /**
     * A toast in the middle of the screen, for a warning the user must notice.
     */
    public static void customToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Toast makeText(Context context, String msg, int duration) {
        return Toast.makeText(context, msg, duration);
    }
}
