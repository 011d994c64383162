/*
 * Shows a message as an untitled, undimmed dialog centred on screen, then dismisses it on the main
 * looper after SHOW_MILLIS. The rounded translucent-black box is the TextView's own background.
 * The window's default dialog background is replaced by a GradientDrawable with no colour set, so
 * only that box shows.
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Short message in a small dark box in the middle of the screen that closes by itself after
 * 1.5 seconds, like a toast.
 */
public class ToastDialog {

    private static final long SHOW_MILLIS = 1500;

    public static void showToast(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(context);
        // 16 dp in pixels for the screen density; half of it is the vertical padding and the
        // corner radius, e.g. a 3.0 density gives 48 px and 24 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setText(message);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        tv.setBackground(bg);
        dialog.setContentView(tv);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new GradientDrawable());
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be gone, for example closed by Back during the 1.5 s, so
                // dismiss is only called while it still shows.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
