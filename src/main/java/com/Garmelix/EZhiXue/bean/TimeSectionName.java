/*
 * Holds an id and name pair and makes it Parcelable. writeToParcel writes id and then name, and
 * the Parcel constructor reads them back in that same order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSectionName implements Parcelable {

    /**
     * id : _21
     * name : 第一节
     */

    public String id;
    public String name;

    public TimeSectionName() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names. Changing the order in only one of the two methods would swap id and name.
     */
    protected TimeSectionName(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<TimeSectionName> CREATOR = new Creator<TimeSectionName>() {
        @Override
        public TimeSectionName createFromParcel(Parcel in) {
            return new TimeSectionName(in);
        }

        @Override
        public TimeSectionName[] newArray(int size) {
            return new TimeSectionName[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
