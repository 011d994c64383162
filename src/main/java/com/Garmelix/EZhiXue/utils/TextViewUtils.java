package com.Garmelix.EZhiXue.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sets a server value on a TextView, showing nothing (or the given default) for a missing value.
 */
public class TextViewUtils {

    public static void setText(TextView textView, String text) {
        setText(textView, text, "");
    }

    public static void setText(TextView textView, String text, String defaultText) {
        if (textView == null) {
            return;
        }
        textView.setText(TextUtils.isEmpty(text) || "null".equals(text) ? defaultText : text);
    }
}
