/*
 * Holds one classroom-use record as twelve strings and implements Parcelable; toString prints all
 * twelve in declaration order. The parcel order differs from the declaration order, so
 * writeToParcel and the Parcel constructor, not the field list, define the layout.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiFunctionalUse implements Parcelable {

    /**
     * id : 223
     * class_content : 2121
     * process_photo : 652a1b6ddbe74f0d9c8f2af0b76043e1.jpg
     * room_name : 1
     * user_name : 测试
     * class_name : 初一一班
     * grade_name : 初一
     * subject_name : 语文
     * create_time : 2018-08-06 17:32
     * duration : 08-06 15:36到08-06 15:36
     * room_place : 2222
     * room_facility : 222222
     */

    public String id;
    public String class_content;
    public String process_photo;
    public String room_name;
    public String user_name;
    public String class_name;
    public String grade_name;
    public String subject_name;
    public String create_time;
    public String duration;
    public String room_place;
    public String room_facility;

    /**
     * Reads in writer order: create_time comes fourth although it is declared ninth, and duration
     * comes before subject_name. Values match by position alone, so reading in declaration order
     * would put create_time's value into room_name and shift every later field.
     */
    protected MultiFunctionalUse(Parcel in) {
        id = in.readString();
        class_content = in.readString();
        process_photo = in.readString();
        create_time = in.readString();
        room_name = in.readString();
        user_name = in.readString();
        class_name = in.readString();
        grade_name = in.readString();
        duration = in.readString();
        subject_name = in.readString();
        room_place = in.readString();
        room_facility = in.readString();
    }

    /**
     * Leaves all twelve fields null.
     */
    public MultiFunctionalUse() {
    }

    /**
     * A new field needs a write here and a read at the same position in the Parcel constructor; a
     * null string round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(class_content);
        dest.writeString(process_photo);
        dest.writeString(create_time);
        dest.writeString(room_name);
        dest.writeString(user_name);
        dest.writeString(class_name);
        dest.writeString(grade_name);
        dest.writeString(duration);
        dest.writeString(subject_name);
        dest.writeString(room_place);
        dest.writeString(room_facility);
    }

    /**
     * 0: the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<MultiFunctionalUse> CREATOR = new Creator<MultiFunctionalUse>() {
        @Override
        public MultiFunctionalUse createFromParcel(Parcel in) {
            return new MultiFunctionalUse(in);
        }

        @Override
        public MultiFunctionalUse[] newArray(int size) {
            return new MultiFunctionalUse[size];
        }
    };

    /**
     * Follows declaration order, not parcel order, so create_time prints ninth.
     */
    @Override
    public String toString() {
        return "MultiFunctionalUse{" +
                "id='" + id + '\'' +
                ", class_content='" + class_content + '\'' +
                ", process_photo='" + process_photo + '\'' +
                ", room_name='" + room_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", duration='" + duration + '\'' +
                ", room_place='" + room_place + '\'' +
                ", room_facility='" + room_facility + '\'' +
                '}';
    }
}
