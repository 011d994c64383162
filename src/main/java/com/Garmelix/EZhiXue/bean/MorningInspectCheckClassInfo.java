/*
 * Holds grade and class ids and names plus head counts, all as strings, and implements Parcelable.
 * It has no toString, so printing it shows only the class name and hash code.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MorningInspectCheckClassInfo implements Parcelable {

    /**
     * gradeId : cd14106421904f40bafa67b8b89ef209
     * gradeName : 幼儿
     * classId : 79dc08a470a9442bab0fdf3ef4acd53d
     * className : 幼儿一班
     * count : 1
     * shouldCount : 11
     * sickCount : 0
     * compassionateCount : 3
     * type : 0
     */

    public String gradeId;
    public String gradeName;
    public String classId;
    public String className;
    /**
     * count, shouldCount, sickCount and compassionateCount are text and must be parsed before any
     * arithmetic.
     */
    public String count;
    public String shouldCount;
    public String sickCount;
    public String compassionateCount;
    public String type;
    public String flag;
    public String create_date;

    /**
     * Reads eleven strings in the order writeToParcel writes them, gradeId first and create_date
     * last. Values match by position only, so a new field needs its read and its write at the same
     * place in both methods.
     */
    protected MorningInspectCheckClassInfo(Parcel in) {
        gradeId = in.readString();
        gradeName = in.readString();
        classId = in.readString();
        className = in.readString();
        count = in.readString();
        shouldCount = in.readString();
        sickCount = in.readString();
        compassionateCount = in.readString();
        type = in.readString();
        flag = in.readString();
        create_date = in.readString();
    }

    /**
     * Leaves all eleven fields null.
     */
    public MorningInspectCheckClassInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeId);
        dest.writeString(gradeName);
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(count);
        dest.writeString(shouldCount);
        dest.writeString(sickCount);
        dest.writeString(compassionateCount);
        dest.writeString(type);
        dest.writeString(flag);
        dest.writeString(create_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel uses the protected constructor; newArray returns arrays filled with null.
     */
    public static final Creator<MorningInspectCheckClassInfo> CREATOR = new Creator<MorningInspectCheckClassInfo>() {
        @Override
        public MorningInspectCheckClassInfo createFromParcel(Parcel in) {
            return new MorningInspectCheckClassInfo(in);
        }

        @Override
        public MorningInspectCheckClassInfo[] newArray(int size) {
            return new MorningInspectCheckClassInfo[size];
        }
    };
}
