/*
 * Pairs a classroom string with a list of MultifunctionalClassroomDateSection entries and
 * implements Parcelable. It writes the string first and the list second.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultifunctionalClassroomDate implements Parcelable {
    public String classroom;
    public List<MultifunctionalClassroomDateSection >dateSections;

    /**
     * Reads classroom and then the list. A null list comes back null and an empty one comes back
     * empty, because writeTypedList marks a null list apart from an empty one.
     */
    protected MultifunctionalClassroomDate(Parcel in) {
        classroom = in.readString();
        dateSections = in.createTypedArrayList(MultifunctionalClassroomDateSection.CREATOR);
    }

    /**
     * Leaves both fields null.
     */
    public MultifunctionalClassroomDate() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classroom);
        dest.writeTypedList(dateSections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultifunctionalClassroomDate> CREATOR = new Creator<MultifunctionalClassroomDate>() {
        @Override
        public MultifunctionalClassroomDate createFromParcel(Parcel in) {
            return new MultifunctionalClassroomDate(in);
        }

        @Override
        public MultifunctionalClassroomDate[] newArray(int size) {
            return new MultifunctionalClassroomDate[size];
        }
    };
}
