/*
 * Schedule entry for one teaching session, parcelable so it can be put in an Intent or Bundle.
 * flag and evaluate start as "0" in instances built in code, but the Parcel constructor overwrites
 * both with whatever was written, including null. writeToParcel and the Parcel constructor must
 * keep the same order for all 17 string fields, because values are matched by position only.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TeachingAndResearchSchedule implements Parcelable {
    public String start;
    public String id;
    public String weekly;
    public String title;
    public String gradeName;
    public String subjectName;
    public String classTime;
    public String teacherId;
    public String teacherName;
    public String roomName;
    public String className;
    public String section;
    public String sectionName;
    /**
     * The default "0" applies only to objects built in code; a parceled copy takes the value that
     * was sent.
     */
    public String flag = "0";
    public String evaluate = "0";
    public String publishType;
    public String modelId;

    /**
     * Leaves every field null except flag and evaluate, which hold "0".
     */
    public TeachingAndResearchSchedule() {
    }

    /**
     * Reads fields in write order. start is written first and id second, so reading id first would
     * give id the start value.
     */
    protected TeachingAndResearchSchedule(Parcel in) {
        start = in.readString();
        id = in.readString();
        weekly = in.readString();
        title = in.readString();
        gradeName = in.readString();
        subjectName = in.readString();
        classTime = in.readString();
        teacherId = in.readString();
        teacherName = in.readString();
        roomName = in.readString();
        className = in.readString();
        section = in.readString();
        sectionName = in.readString();
        flag = in.readString();
        evaluate = in.readString();
        publishType = in.readString();
        modelId = in.readString();
    }

    public static final Creator<TeachingAndResearchSchedule> CREATOR = new Creator<TeachingAndResearchSchedule>() {
        @Override
        public TeachingAndResearchSchedule createFromParcel(Parcel in) {
            return new TeachingAndResearchSchedule(in);
        }

        @Override
        public TeachingAndResearchSchedule[] newArray(int size) {
            // Allocates an empty array of the requested size.
            return new TeachingAndResearchSchedule[size];
        }
    };

    @Override
    public String toString() {
        return "TeachingAndResearchSchedule{" +
                "start='" + start + '\'' +
                "id='" + id + '\'' +
                ", weekly='" + weekly + '\'' +
                ", title='" + title + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", classTime='" + classTime + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", className='" + className + '\'' +
                ", section='" + section + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", flag='" + flag + '\'' +
                ", evaluate='" + evaluate + '\'' +
                ", publishType='" + publishType + '\'' +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(id);
        dest.writeString(weekly);
        dest.writeString(title);
        dest.writeString(gradeName);
        dest.writeString(subjectName);
        dest.writeString(classTime);
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(roomName);
        dest.writeString(className);
        dest.writeString(section);
        dest.writeString(sectionName);
        dest.writeString(flag);
        dest.writeString(evaluate);
        dest.writeString(publishType);
        dest.writeString(modelId);
    }
}
