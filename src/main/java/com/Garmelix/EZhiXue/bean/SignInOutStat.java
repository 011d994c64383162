/*
 * Holds one out-of-office sign record as public strings and can travel through an Android Parcel.
 * Parceling writes user_name and photo first, then outSign_time, not the order the fields are
 * declared in. The Parcel constructor reads them back in that same order. CREATOR rebuilds
 * instances and arrays.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInOutStat implements Parcelable {
    /**
     * Declared first but parceled third, after user_name and photo.
     */
    public String outSign_time;
    public String photo;
    public String user_name;

    public String address;
    public String remark;
    public String latitude;
    public String longitude;
    public String image;
    public String apply;

    public SignInOutStat() {
    }

    /**
     * Order is user_name, photo, outSign_time, then the location and attachment fields. This must
     * match writeToParcel, or the strings shift into the wrong fields.
     */
    protected SignInOutStat(Parcel in) {
        user_name = in.readString();
        photo = in.readString();
        outSign_time = in.readString();
        address = in.readString();
        remark = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        image = in.readString();
        apply = in.readString();
    }

    @Override
    public String toString() {
        return "SignInOut{" +
                "user_name='" + user_name + '\'' +
                ", outSign_time='" + outSign_time + '\'' +
                ", photo='" + photo + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", image='" + image + '\'' +
                ", apply='" + apply + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each new field must be appended here and in the Parcel constructor at the same position.
        dest.writeString(user_name);
        dest.writeString(photo);
        dest.writeString(outSign_time);
        dest.writeString(address);
        dest.writeString(remark);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(image);
        dest.writeString(apply);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator that Android needs to rebuild SignInOutStat objects and arrays from a Parcel.
     */
    public static final Creator<SignInOutStat> CREATOR = new Creator<SignInOutStat>() {
        @Override
        public SignInOutStat createFromParcel(Parcel in) {
            return new SignInOutStat(in);
        }

        @Override
        public SignInOutStat[] newArray(int size) {
            return new SignInOutStat[size];
        }
    };
}
