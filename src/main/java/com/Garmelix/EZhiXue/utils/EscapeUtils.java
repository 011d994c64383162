/*
 * Builds the escaped form one character at a time. ASCII letters, digits and *@-_+./ stay as they
 * are, other characters below 256 become %XX, and the rest become %uXXXX.
 */
package com.Garmelix.EZhiXue.utils;

/**
 * Encodes text the way JavaScript's escape() does, for a parameter a web editor reads back with
 * unescape().
 */
public class EscapeUtils {

    public static String escape(String src) {
        // Sized for the longest form, six characters per input character.
        StringBuilder tmp = new StringBuilder(src.length() * 6);
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 128 || "*@-_+./".indexOf(c) >= 0) {
                tmp.append(c);
            } else if (c < 256) {
                tmp.append('%');
                // Pads to two hex digits, e.g. a tab (9) gives %09.
                if (c < 16) {
                    tmp.append('0');
                }
                tmp.append(Integer.toString(c, 16).toUpperCase());
            } else {
                tmp.append("%u");
                String hex = Integer.toString(c, 16).toUpperCase();
                // Pads to four hex digits, e.g. 0x3A9 gives %u03A9.
                for (int j = hex.length(); j < 4; j++) {
                    tmp.append('0');
                }
                tmp.append(hex);
            }
        }
        return tmp.toString();
    }
}
