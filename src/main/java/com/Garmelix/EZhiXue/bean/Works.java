/*
 * Pairs a path with a remark and moves both through a Parcel, path first and remark second,
 * matching the read order in the Parcel constructor. toString prints both values quoted.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Works implements Parcelable {

    public String path;
    public String remark;

    @Override
    public String toString() {
        return "Works{" +
                "path='" + path + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public Works() {
    }

    protected Works(Parcel in) {
        path = in.readString();
        remark = in.readString();
    }

    public static final Creator<Works> CREATOR = new Creator<Works>() {
        @Override
        public Works createFromParcel(Parcel in) {
            return new Works(in);
        }

        @Override
        public Works[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Works[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(remark);
    }
}
