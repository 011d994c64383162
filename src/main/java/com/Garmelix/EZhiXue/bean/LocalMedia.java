/*
 * Describes one picked media file by its paths, its duration and an integer mimeType, and travels
 * between Android components as a Parcel.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多媒体实体类
 */

public class LocalMedia implements Parcelable {

    /**
     * 缩略图路径
     */
    public String thumbnailPath;
    /**
     * 视频、音频时长
     */
    public String duration;

    /**
     * 资源路径
     */
    public String path;

    /**
     * 是否压缩，或裁剪过
     */
    public String compressPath;



    /**
     * A fresh instance starts at 0; this field is parcelled with writeInt rather than as a string.
     */
    public int mimeType;

    public LocalMedia() {
    }

    /**
     * Reads path, compressPath, thumbnailPath, duration, then mimeType, which is the order
     * writeToParcel uses and differs from the field declaration order. Any new field must go in at
     * the same position in both.
     */
    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        thumbnailPath = in.readString();
        duration = in.readString();
        mimeType = in.readInt();
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(compressPath);
        parcel.writeString(thumbnailPath);
        parcel.writeString(duration);
        parcel.writeInt(mimeType);
    }

    @Override
    public String toString() {
        return "LocalMedia{" +
                "path='" + path + '\'' +
                ", compressPath='" + compressPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", duration=" + duration +
                ", mimeType=" + mimeType +
                '}';
    }
}
