/*
 * Describes one attachment by size, address and name. It is Parcelable, so EmailReceive and
 * EmailSend can write lists of it into their own parcels.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邮件附件
 */
public class FileAttachment implements Parcelable {

    public String fileSize;
    public String fileAddr;
    public String fileName;

    public FileAttachment() {

    }

    /**
     * Reads fileSize, fileAddr and fileName in the order writeToParcel writes them.
     */
    protected FileAttachment(Parcel in) {
        fileSize = in.readString();
        fileAddr = in.readString();
        fileName = in.readString();
    }

    /**
     * Passed to createTypedArrayList by EmailReceive and EmailSend to rebuild each attachment, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<FileAttachment> CREATOR = new Creator<FileAttachment>() {
        @Override
        public FileAttachment createFromParcel(Parcel in) {
            return new FileAttachment(in);
        }

        @Override
        public FileAttachment[] newArray(int size) {
            return new FileAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileSize);
        dest.writeString(this.fileAddr);
        dest.writeString(this.fileName);
    }

    @Override
    public String toString() {
        return "FileAttachment{" +
                "fileSize='" + fileSize + '\'' +
                ", fileAddr='" + fileAddr + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
