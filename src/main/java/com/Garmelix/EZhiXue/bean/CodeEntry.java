/*
 * Wraps a single Android Uri set by the constructor; the field stays public and can be replaced
 * later.
 */
package com.Garmelix.EZhiXue.bean;

import android.net.Uri;

public class CodeEntry {

    public CodeEntry(Uri uri) {
        this.uri = uri;
    }

    public Uri uri;

    @Override
    public String toString() {
        return "CodeEntry{" +
                "uri=" + uri +
                '}';
    }
}
