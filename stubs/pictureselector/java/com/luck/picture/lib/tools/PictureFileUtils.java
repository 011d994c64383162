// Stand-in for PictureSelector 2.2 (com.luck.picture.lib): PictureFileUtils, clears the folder where the picker
// keeps its copies of picked and compressed files.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_selector").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
