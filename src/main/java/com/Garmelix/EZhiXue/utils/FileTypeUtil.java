/*
 * Takes a MIME type from the file's extension and sends a view intent with read access granted on
 * the file's URI. When no installed app handles the intent, a short toast appears instead.
 */
package com.Garmelix.EZhiXue.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a local file in an app that can show it, chosen by the file's type.
 */
public class FileTypeUtil {

    public static void openFile(File file, Context context) {
        String name = file.getName();
        // Text after the last dot, lower-cased: "Notes.PDF" gives "pdf". A name with no dot gives
        // an empty extension.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            // An unknown extension falls back to any type, so apps that accept all files can
            // match.
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context.getApplicationContext(), "com.Garmelix.EZhiXue.fileprovider", file) : Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
