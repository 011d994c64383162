// Stand-in for PictureSelector 2.2 (com.luck.picture.lib): LocalMedia, one picked file: its path, the path of its
// compressed copy, its MIME type ("image/jpeg") and, for a video, its length in ms.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private final String compressPath;
    private final String pictureType;
    private final long duration;

    public LocalMedia(String path, String compressPath, String pictureType, long duration) {
        this.path = path;
        this.compressPath = compressPath;
        this.pictureType = pictureType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }
}
