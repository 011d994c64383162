/*
 * Course record with schedule, room, people and several status strings, passed between Android
 * components as a Parcelable. Statuses such as isOwn, isSignup and isEnd are Strings, not
 * booleans, so any check on them compares text. writeToParcel and the Parcel constructor must list
 * the same 24 fields in the same order, because a Parcel carries no field names. CREATOR connects
 * the two when the framework unmarshals.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TeachingAndResearchCourse implements Parcelable {
    public String id;
    public String isOwn;
    public String classHour;
    public String model_id;
    public String model_name;
    public String title;
    public String sectionName;
    public String start_time;
    public String end_time;
    public String room_name;
    public String photo;
    public String teacherName;
    public String subjectName;
    public String gradeName;
    public String className;
    public String isSignup;
    public String isSignin;
    public String class_time;
    public String flag;
    public String signInFlag;
    public String groupUserPhoto;
    public String groupUserName;
    public String isEnd;
    public String confirm_back;

    /**
     * Leaves all 24 fields null for the caller to assign.
     */
    public TeachingAndResearchCourse() {
    }

    /**
     * Reads strings by position in the order writeToParcel wrote them. A new field must be
     * inserted at the same position in both methods; otherwise, for example, title would receive
     * the value written for model_name and every later field would shift too.
     */
    protected TeachingAndResearchCourse(Parcel in) {
        id = in.readString();
        isOwn = in.readString();
        classHour = in.readString();
        model_id = in.readString();
        model_name = in.readString();
        title = in.readString();
        sectionName = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        room_name = in.readString();
        photo = in.readString();
        teacherName = in.readString();
        subjectName = in.readString();
        gradeName = in.readString();
        className = in.readString();
        isSignup = in.readString();
        isSignin = in.readString();
        class_time = in.readString();
        flag = in.readString();
        signInFlag = in.readString();
        groupUserPhoto = in.readString();
        groupUserName = in.readString();
        isEnd = in.readString();
        confirm_back = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(isOwn);
        dest.writeString(classHour);
        dest.writeString(model_id);
        dest.writeString(model_name);
        dest.writeString(title);
        dest.writeString(sectionName);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(room_name);
        dest.writeString(photo);
        dest.writeString(teacherName);
        dest.writeString(subjectName);
        dest.writeString(gradeName);
        dest.writeString(className);
        dest.writeString(isSignup);
        dest.writeString(isSignin);
        dest.writeString(class_time);
        dest.writeString(flag);
        dest.writeString(signInFlag);
        dest.writeString(groupUserPhoto);
        dest.writeString(groupUserName);
        dest.writeString(isEnd);
        dest.writeString(confirm_back);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the contents.
        return 0;
    }

    /**
     * The framework looks up this field by its exact name, so renaming it or making it non-static
     * breaks unmarshalling.
     */
    public static final Creator<TeachingAndResearchCourse> CREATOR = new Creator<TeachingAndResearchCourse>() {
        @Override
        public TeachingAndResearchCourse createFromParcel(Parcel in) {
            return new TeachingAndResearchCourse(in);
        }

        @Override
        public TeachingAndResearchCourse[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new TeachingAndResearchCourse[size];
        }
    };

    @Override
    public String toString() {
        return "TeachingAndResearchCourse{" +
                "id='" + id + '\'' +
                ", isOwn='" + isOwn + '\'' +
                ", classHour='" + classHour + '\'' +
                ", model_id='" + model_id + '\'' +
                ", model_name='" + model_name + '\'' +
                ", title='" + title + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", room_name='" + room_name + '\'' +
                ", photo='" + photo + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", isSignup='" + isSignup + '\'' +
                ", isSignin='" + isSignin + '\'' +
                ", class_time='" + class_time + '\'' +
                ", flag='" + flag + '\'' +
                ", signInFlag='" + signInFlag + '\'' +
                ", groupUserPhoto='" + groupUserPhoto + '\'' +
                ", groupUserName='" + groupUserName + '\'' +
                ", isEnd='" + isEnd + '\'' +
                ", confirm_back='" + confirm_back + '\'' +
                '}';
    }
}
