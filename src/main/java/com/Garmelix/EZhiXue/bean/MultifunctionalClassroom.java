/*
 * Holds a room's name, equipment, type and use flag, a selection flag, lists of uses and sections,
 * and six class and subject fields, and implements Parcelable. writeToParcel and the Parcel
 * constructor share one order that mixes strings, a byte and nested lists, and both must change
 * together.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultifunctionalClassroom implements Parcelable {
    public String type;//类型（0：教室使用情况资源列表 1：班级管理教室使用情况列表 2：年级管理教室使用列表）
    public String roomName;
    public String equipment;//设施
    public List<MultifunctionalClassroomManagementUse> uses;
    public List<MultifunctionalClassroomManagementSection> sections;
    public String flag;//使用情况（0无人使用 1有人使用 2我使用 3超过当前时间）
    /**
     * Parcelled as one byte, third in order; any nonzero byte reads back as true.
     */
    public boolean isCheck;


    //select use
    public String classId;
    public String className;
    public String gradeId;
    public String gradeName;
    public String subjectId;
    public String subjectName;

    /**
     * Reads roomName, equipment, the isCheck byte, sections, flag, uses and type, then the six
     * class and subject strings. createTypedArrayList returns null where writeTypedList wrote a
     * null list and an empty list for an empty one, so the two stay distinct.
     */
    protected MultifunctionalClassroom(Parcel in) {
        roomName = in.readString();
        equipment = in.readString();
        isCheck = in.readByte() != 0;
        sections = in.createTypedArrayList(MultifunctionalClassroomManagementSection.CREATOR);
        flag = in.readString();
        uses = in.createTypedArrayList(MultifunctionalClassroomManagementUse.CREATOR);
        type = in.readString();

        classId = in.readString();
        className = in.readString();
        gradeId = in.readString();
        gradeName = in.readString();
        subjectId = in.readString();
        subjectName = in.readString();
    }

    /**
     * Leaves every field null and isCheck false.
     */
    public MultifunctionalClassroom() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomName);
        dest.writeString(equipment);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        // Each element goes through its own writeToParcel, so the element classes' parcel order is
        // part of this layout too.
        dest.writeTypedList(sections);
        dest.writeString(flag);
        dest.writeTypedList(uses);
        dest.writeString(type);

        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(gradeId);
        dest.writeString(gradeName);
        dest.writeString(subjectId);
        dest.writeString(subjectName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray returns null-filled
     * arrays.
     */
    public static final Creator<MultifunctionalClassroom> CREATOR = new Creator<MultifunctionalClassroom>() {
        @Override
        public MultifunctionalClassroom createFromParcel(Parcel in) {
            return new MultifunctionalClassroom(in);
        }

        @Override
        public MultifunctionalClassroom[] newArray(int size) {
            return new MultifunctionalClassroom[size];
        }
    };
}
