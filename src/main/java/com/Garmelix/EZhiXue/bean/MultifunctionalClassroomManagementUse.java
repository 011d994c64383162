/*
 * Carries a flag string and an attachment address string between Android components through a
 * Parcel, with CREATOR rebuilding it on the receiving side.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultifunctionalClassroomManagementUse implements Parcelable {

    public String flag;                  //是否有文件
    public String enclosure;            //文件地址

    public MultifunctionalClassroomManagementUse() {
    }

    /**
     * Reads flag then enclosure, the same order writeToParcel writes them; if either side changes
     * its order alone, the two values arrive swapped.
     */
    protected MultifunctionalClassroomManagementUse(Parcel in) {
        flag = in.readString();
        enclosure = in.readString();
    }

    public static final Creator<MultifunctionalClassroomManagementUse> CREATOR = new Creator<MultifunctionalClassroomManagementUse>() {
        @Override
        public MultifunctionalClassroomManagementUse createFromParcel(Parcel in) {
            return new MultifunctionalClassroomManagementUse(in);
        }

        @Override
        public MultifunctionalClassroomManagementUse[] newArray(int size) {
            return new MultifunctionalClassroomManagementUse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null when read.
        dest.writeString(this.flag);
        dest.writeString(this.enclosure);
    }
}
