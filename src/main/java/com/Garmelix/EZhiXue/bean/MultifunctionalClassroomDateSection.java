/*
 * Holds ten strings for a dated section plus an isCheck flag, implements Parcelable, and is the
 * element type of MultifunctionalClassroomDate's list.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultifunctionalClassroomDateSection implements Parcelable {
    public String week;//今日
    public String date;//时间
    public String state;//状态 0无人使用 1有人使用
    public String sectionName;//节
    public String className;//班级
    public String subjectName;//科目
    public String userName;//教师
    public String photo;//照片
    public String phone;//手机号
    public String flag;//使用情况（0无人使用 1有人使用 2我使用 3超过当前时间）
    public boolean isCheck;

    /**
     * Reads in writer order: flag comes first although it is declared tenth, then week, date,
     * state, the isCheck byte, userName, phone, photo, sectionName, className and subjectName.
     * Position is the only link between write and read, so a new field must go at the same place
     * in both methods.
     */
    protected MultifunctionalClassroomDateSection(Parcel in) {
        flag = in.readString();
        week = in.readString();
        date = in.readString();
        state = in.readString();
        // Any nonzero byte reads as true.
        isCheck = in.readByte() != 0;
        userName = in.readString();
        phone = in.readString();
        photo = in.readString();
        sectionName = in.readString();
        className = in.readString();
        subjectName = in.readString();
    }

    /**
     * Leaves every string null and isCheck false.
     */
    public MultifunctionalClassroomDateSection() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flag);
        dest.writeString(week);
        dest.writeString(date);
        dest.writeString(state);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(photo);
        dest.writeString(sectionName);
        dest.writeString(className);
        dest.writeString(subjectName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and MultifunctionalClassroomDate
     * rebuilds its list elements through this field.
     */
    public static final Creator<MultifunctionalClassroomDateSection> CREATOR = new Creator<MultifunctionalClassroomDateSection>() {
        @Override
        public MultifunctionalClassroomDateSection createFromParcel(Parcel in) {
            return new MultifunctionalClassroomDateSection(in);
        }

        @Override
        public MultifunctionalClassroomDateSection[] newArray(int size) {
            return new MultifunctionalClassroomDateSection[size];
        }
    };
}
