/*
 * Carries one timetable entry as eight public strings and implements Parcelable for passing
 * between Android components. The Parcel constructor and writeToParcel move the eight fields in
 * one shared order, subjectName first and end_time last, and CREATOR is what Android calls to
 * rebuild a Course.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Course implements Parcelable {

    public String subjectName;
    public String weekly;
    public String section;
    public String sectionName;
    public String gradeName;
    public String className;
    public String start_time;
    public String end_time;

    @Override
    public String toString() {
        return "Course{" +
                "subjectName='" + subjectName + '\'' +
                ", weekly='" + weekly + '\'' +
                ", section='" + section + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }

    /**
     * Leaves every field null for callers to fill.
     */
    public Course() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a field added to only one of the
     * two methods would shift every later value.
     */
    protected Course(Parcel in) {
        subjectName = in.readString();
        weekly = in.readString();
        section = in.readString();
        sectionName = in.readString();
        gradeName = in.readString();
        className = in.readString();
        start_time = in.readString();
        end_time = in.readString();
    }

    /**
     * Order must mirror the Parcel constructor; null strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectName);
        dest.writeString(weekly);
        dest.writeString(section);
        dest.writeString(sectionName);
        dest.writeString(gradeName);
        dest.writeString(className);
        dest.writeString(start_time);
        dest.writeString(end_time);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel a Course or allocate a typed array.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) { return new Course(in); }
        @Override
        public Course[] newArray(int size) { return new Course[size]; }
    };
}
