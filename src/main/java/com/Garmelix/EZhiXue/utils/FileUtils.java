package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Storage helpers: the SD card, saving pictures, file sizes and video thumbnails.
 */
public class FileUtils {

    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isImageUrl(String url) {
        return FileUtil.isImageUrl(url);
    }

    /**
     * Size as text with one unit, e.g. "1.5 MB".
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Thumbnail of a video, scaled to width x height; null when the video can't be read.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // The platform takes MINI_KIND, MICRO_KIND or FULL_SCREEN_KIND only; for any other kind older
        // platforms gave the whole frame, the nearest of which is the full-screen one.
        if (kind != MediaStore.Video.Thumbnails.MINI_KIND && kind != MediaStore.Video.Thumbnails.MICRO_KIND) {
            kind = MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Writes the picture as a JPEG to dirPath/fileName and tells the gallery about it.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String dirPath, String fileName) {
        File file = saveBitmap(bmp, dirPath, fileName);
        if (file == null) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * Writes a QR code picture to dirPath, named by the id of what it encodes.
     */
    public static boolean saveQRBitmap(Bitmap bmp, String id, String dirPath) {
        return saveBitmap(bmp, dirPath, id + ".jpg") != null;
    }

    private static File saveBitmap(Bitmap bmp, String dirPath, String fileName) {
        if (bmp == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
