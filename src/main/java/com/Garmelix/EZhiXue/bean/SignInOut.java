/*
 * Holds one sign-in-or-out entry of name, time, area, remark, coordinates, images and an apply
 * value, all as public strings. It can travel through an Android Parcel. The Parcel constructor
 * and writeToParcel use the same field order, and CREATOR rebuilds instances and arrays.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInOut implements Parcelable {
    public String userName;
    public String time;
    public String area;
    public String remark;
    public String lat;
    public String lon;
    public String imgs;
    public String apply;

    public SignInOut() {
    }

    /**
     * Reads back in declaration order, from userName to apply, matching writeToParcel exactly.
     */
    protected SignInOut(Parcel in) {
        userName = in.readString();
        time = in.readString();
        area = in.readString();
        remark = in.readString();
        lat = in.readString();
        lon = in.readString();
        imgs = in.readString();
        apply = in.readString();
    }

    @Override
    public String toString() {
        return "SignInOut{" +
                "userName='" + userName + '\'' +
                ", time='" + time + '\'' +
                ", area='" + area + '\'' +
                ", remark='" + remark + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", imgs='" + imgs + '\'' +
                ", apply='" + apply + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Coordinates go as strings, so any number format survives unchanged. Keep this order in
        // step with the Parcel constructor.
        dest.writeString(userName);
        dest.writeString(time);
        dest.writeString(area);
        dest.writeString(remark);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(imgs);
        dest.writeString(apply);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator that Android needs to rebuild SignInOut objects and arrays from a Parcel.
     */
    public static final Creator<SignInOut> CREATOR = new Creator<SignInOut>() {
        @Override
        public SignInOut createFromParcel(Parcel in) {
            return new SignInOut(in);
        }

        @Override
        public SignInOut[] newArray(int size) {
            return new SignInOut[size];
        }
    };
}
