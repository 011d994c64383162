/*
 * Parcelable record with parent and student names, a relation, sign fields, a count and a nested
 * list of SignInOutStat; Rst keeps a list of these in outSignList. The Parcel constructor and
 * writeToParcel handle the ten strings in the same order and then the list, so a field added to
 * one must be added at the same position in the other.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Parent implements Parcelable {

    public String user_id;
    public String parent_name;
    public String relation;
    public String sign;
    public String photo;
    public String student_name;
    public String id;
    public String name;
    public String userName;
    public String count;

    public List<SignInOutStat> outSignInfo;



    /**
     * The only constructor is protected and takes a Parcel, so outside this package and its
     * subclasses new instances come through CREATOR.
     */
    protected Parent(Parcel in) {
        user_id = in.readString();
        parent_name = in.readString();
        relation = in.readString();
        sign = in.readString();
        photo = in.readString();
        student_name = in.readString();
        id = in.readString();
        name = in.readString();
        userName = in.readString();
        count = in.readString();
        // Needs SignInOutStat.CREATOR to rebuild each element; a list written as null comes back
        // null, not empty.
        outSignInfo = in.createTypedArrayList(SignInOutStat.CREATOR);
    }

    public static final Creator<Parent> CREATOR = new Creator<Parent>() {
        @Override
        public Parent createFromParcel(Parcel in) {
            return new Parent(in);
        }

        @Override
        public Parent[] newArray(int size) {
            return new Parent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(parent_name);
        dest.writeString(relation);
        dest.writeString(sign);
        dest.writeString(photo);
        dest.writeString(student_name);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(count);
        // Written last, after the ten strings, so the reader's createTypedArrayList finds the list
        // in the same place.
        dest.writeTypedList(outSignInfo);
    }

    @Override
    public String toString() {
        return "Parent{" +
                "user_id='" + user_id + '\'' +
                ", parent_name='" + parent_name + '\'' +
                ", relation='" + relation + '\'' +
                ", sign='" + sign + '\'' +
                ", photo='" + photo + '\'' +
                ", student_name='" + student_name + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userName='" + userName + '\'' +
                ", count='" + count + '\'' +
                ", outSignInfo=" + outSignInfo +
                '}';
    }
}
