/*
 * Carries nine public strings plus a read flag and can be passed between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must list all ten fields in the same
 * order, because Parcel data carries no field names. toString lists every field for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UnRead implements Parcelable {

    public String user_id;
    public String user_name;
    public String user_photo;
    public String state;
    public String create_time;
    public String remarks;
    public String count;
    public String userName;
    public String photo;
    public boolean isRead;

    @Override
    public String toString() {
        return "UnRead{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_photo='" + user_photo + '\'' +
                ", state='" + state + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remarks='" + remarks + '\'' +
                ", count='" + count + '\'' +
                ", userName='" + userName + '\'' +
                ", photo='" + photo + '\'' +
                ", isRead='" + isRead + '\'' +
                '}';
    }

    public UnRead() {
    }

    /**
     * A null string written by writeToParcel comes back as null here, so unset fields stay unset
     * in the copy.
     */
    protected UnRead(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        user_photo = in.readString();
        state = in.readString();
        create_time = in.readString();
        remarks = in.readString();
        count = in.readString();
        userName = in.readString();
        photo = in.readString();
        // The boolean travels as a single byte: writeToParcel writes 1 for true and 0 for false,
        // and any non-zero byte reads back as true.
        isRead = in.readByte() != 0;
    }

    public static final Creator<UnRead> CREATOR = new Creator<UnRead>() {
        @Override
        public UnRead createFromParcel(Parcel in) {
            return new UnRead(in);
        }

        @Override
        public UnRead[] newArray(int size) {
            return new UnRead[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(user_photo);
        dest.writeString(state);
        dest.writeString(create_time);
        dest.writeString(remarks);
        dest.writeString(count);
        dest.writeString(userName);
        dest.writeString(photo);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }
}
