/*
 * Describes one recipient of an email by name, photo and user id. It is Parcelable, so lists of
 * recipients can be written into another object's parcel, as EmailReceiveDetail and EmailSend do.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收件人信息
 */
public class EmailReceiverInfo implements Parcelable {

    public String userName;
    public String photo;
    public String userId;

    public EmailReceiverInfo() {

    }

    /**
     * Reads userName, photo and userId in the order writeToParcel writes them.
     */
    protected EmailReceiverInfo(Parcel in) {
        userName = in.readString();
        photo = in.readString();
        userId = in.readString();
    }

    /**
     * Used by createTypedArrayList in EmailReceiveDetail and EmailSend to rebuild each recipient,
     * and must stay public, static and named CREATOR.
     */
    public static final Creator<EmailReceiverInfo> CREATOR = new Creator<EmailReceiverInfo>() {
        @Override
        public EmailReceiverInfo createFromParcel(Parcel in) {
            return new EmailReceiverInfo(in);
        }

        @Override
        public EmailReceiverInfo[] newArray(int size) {
            return new EmailReceiverInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.photo);
        dest.writeString(this.userId);
    }

    @Override
    public String toString() {
        return "EmailReceiverInfo{" +
                "userName='" + userName + '\'' +
                ", photo='" + photo + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
