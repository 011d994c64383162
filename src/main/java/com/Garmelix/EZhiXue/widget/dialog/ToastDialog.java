package com.Garmelix.EZhiXue.widget.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 短暂的提示
 */
public class ToastDialog {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
