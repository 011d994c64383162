/*
 * Groups a list of RstList entries under one calendar date and lets the group cross an Android
 * Parcel. Parceling writes the date and then the list, and the Parcel constructor reads them back
 * in that order. Each entry goes through RstList's own parcel code.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Schedule implements Parcelable {
    public String calendarDate;
    public List<RstList> list;

    public Schedule() {
    }

    protected Schedule(Parcel in) {
        calendarDate = in.readString();
        // Rebuilds each entry through RstList.CREATOR. If a null list was written, Android's
        // typed-list format gives null back here.
        list = in.createTypedArrayList(RstList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calendarDate);
        // Must come after the date string, matching the read order in the Parcel constructor.
        dest.writeTypedList(list);
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "calendarDate='" + calendarDate + '\'' +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
