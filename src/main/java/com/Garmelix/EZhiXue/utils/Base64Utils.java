package com.Garmelix.EZhiXue.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text, for contents the server keeps encoded.
 */
public class Base64Utils {

    public static String encode(String content) {
        if (content == null) {
            return null;
        }
        try {
            return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * Decoded text; text that is not Base64 is returned as it is.
     */
    public static String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return content;
        }
    }
}
