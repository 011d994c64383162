// Stand-in for PictureSelector 2.2 (com.luck.picture.lib): PictureMimeType, the media kinds a picker opens and the
// kind of a picked file's MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** 2 for a video MIME type ("video/mp4"), 1 for an image. */
    public static int pictureToVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video") ? ofVideo() : ofImage();
    }
}
