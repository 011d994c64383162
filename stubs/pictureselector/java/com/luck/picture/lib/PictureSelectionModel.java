// Stand-in for PictureSelector 2.2 (com.luck.picture.lib): PictureSelectionModel, the picker request. forResult
// starts the platform's picker (ACTION_GET_CONTENT, or the camera for openCamera) for the activity's result;
// PictureSelector.obtainMultipleResult turns that result into LocalMedia. The settings for the library's own
// gallery screen (span count, previews, crop, click sound...) have nothing to set on the platform picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** The request whose result comes back next. */
    static PictureSelectionModel sPending;

    private final Context mContext;
    private Activity mActivity;
    private final int mMimeType;
    private final boolean mCamera;
    private int mMaxSelectNum = 9;
    private int mSelectionMode = 2;
    private boolean mCompress;
    private int mMinimumCompressSize = 100;
    private int mRecordVideoSecond;
    private List<LocalMedia> mSelection = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mMimeType = mimeType;
        mCamera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    /** The current choice; the result keeps it and adds the new picks, at most maxSelectNum (newest kept). */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        mSelection = selectionMedia == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedia);
        return this;
    }

    /** Images up to this size in KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int size) {
        mMinimumCompressSize = size;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        mRecordVideoSecond = recordVideoSecond;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (mCamera) {
            intent = new Intent(mMimeType == PictureMimeType.ofVideo()
                    ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (mRecordVideoSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mRecordVideoSecond);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mMimeType == PictureMimeType.ofAll()) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                intent.setType(mMimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionMode == 2 && mMaxSelectNum > 1);
        }
        sPending = this;
        mActivity.startActivityForResult(intent, requestCode);
        mActivity = null;
    }

    /** The kept choice plus the media in the picker's result intent, copied into the picker's cache folder. */
    List<LocalMedia> obtainResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(mSelection);
        try {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    result.add(copy(data.getClipData().getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                result.add(copy(data.getData()));
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                File file = newCacheFile(".jpg");
                saveJpeg((Bitmap) data.getExtras().get("data"), file, 90);
                result.add(media(file, "image/jpeg"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.subList(Math.max(0, result.size() - mMaxSelectNum), result.size());
    }

    private LocalMedia copy(Uri uri) throws IOException {
        String type = mContext.getContentResolver().getType(uri);
        if (type == null) {
            String name = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
            boolean video = name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov")
                    || (!name.contains(".") && mMimeType == PictureMimeType.ofVideo());
            type = video ? "video/mp4" : "image/jpeg";
        }
        File file = newCacheFile(PictureMimeType.pictureToVideo(type) == PictureMimeType.ofVideo() ? ".mp4" : ".jpg");
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return media(file, type);
    }

    private LocalMedia media(File file, String type) throws IOException {
        String path = file.getAbsolutePath();
        if (PictureMimeType.pictureToVideo(type) == PictureMimeType.ofVideo()) {
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = ms == null ? 0 : Long.parseLong(ms);
            } catch (RuntimeException e) {
                // not a playable video: no length
            } finally {
                retriever.release();
            }
            return new LocalMedia(path, path, type, duration);
        }
        String compressPath = path;
        if (mCompress && file.length() > mMinimumCompressSize * 1024L) {
            Bitmap bitmap = PictureSelector.decode(path, 1280);
            if (bitmap != null) {
                File compressed = newCacheFile(".jpg");
                saveJpeg(bitmap, compressed, 80);
                compressPath = compressed.getAbsolutePath();
            }
        }
        return new LocalMedia(path, compressPath, type, 0);
    }

    private File newCacheFile(String suffix) throws IOException {
        File dir = new File(mContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return File.createTempFile("PIC_", suffix, dir);
    }

    private static void saveJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
