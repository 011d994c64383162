/*
 * Prepares pictures for the app, with no shared state between methods. compressImage reads a
 * picture's size first and then decodes it at a power-of-two scale. imageAddTimeFlag draws the
 * current time onto a new bitmap. getImageAbsolutePath turns a picked Uri into a file path, using
 * getDataColumn for Uris that must be looked up through the ContentResolver.
 */
package com.Garmelix.EZhiXue.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picture helpers: shrink a picture before upload, stamp the time on a photo, and find the file
 * behind a picked picture's Uri.
 */
public class ImageUtils {

    /**
     * Target for the halving loop in compressImage: a larger picture ends with its longest side
     * between just over 640 and 1280 px.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a smaller JPEG copy of srcPath (longest side at most 1280 px) to destPath and returns
     * destPath; when the picture can't be read or written, returns srcPath so the original is
     * sent.
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample until the longest side divided by it fits. For a 4000×3000 picture,
        // 2000 is still too big and 1000 fits, so the sample is 4 and the picture decodes at
        // 1000×750. If the first pass could not read the file, the sizes are not positive, the
        // sample stays 1 and the next decode fails.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // The output is always JPEG, whatever the source format; quality runs from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // Runs on every path, including the successful return, so the decoded bitmap is
            // recycled and the stream closed before the call ends.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A copy of the photo with the current date and time written in its lower right corner.
     */
    public static Bitmap imageAddTimeFlag(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size is a 25th of the width, with a floor of 12 px: a 1000 px wide photo gets
        // 40 px text, and a 200 px one gets 12.
        paint.setTextSize(Math.max(width / 25, 12));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float textWidth = paint.measureText(time);
        // The text ends 10 px from the right edge with its baseline 10 px above the bottom; the
        // black shadow keeps the white text visible on light areas.
        canvas.drawText(time, width - textWidth - 10, height - 10, paint);
        return result;
    }

    /**
     * File path of a picture Uri (file, content or document Uri); null if none is found.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        // Document Uris are told apart by their authority, and the document id is split at colons.
        // A document Uri from any other authority falls through to null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, imageUri)) {
            String authority = imageUri.getAuthority();
            String docId = DocumentsContract.getDocumentId(imageUri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Everything after the colon is taken as a path under the external storage root.
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id starting with "raw:" already holds the path after the prefix. Any other id
                // must be a numeric row id, and a non-numeric one gives null.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The first piece picks the media table (images by default, or video or audio),
                // and the second is matched against the row's _ID.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Reads the DATA column of the first matching row. No row or a null cursor gives null, and the
     * cursor is closed either way.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
