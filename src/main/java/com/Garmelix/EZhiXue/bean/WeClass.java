/*
 * Holds thirteen public string fields and moves them across Android components through a Parcel.
 * writeToParcel writes each field once in declaration order, and the protected Parcel constructor
 * reads them back in the same order. CREATOR is what the framework calls to rebuild single
 * instances and arrays. toString prints all fields for debugging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeClass implements Parcelable {

    public String id;
    public String image;
    public String videos_addr;
    public String title;
    public String topic;
    public String upload_time;
    public String subject_name;
    public String remark;
    public String grade_name;
    public String videos;
    public String create_userName;
    public String create_userPhoto;
    public String user_id;

    /**
     * Leaves every field null, so an instance filled in field by field can still be written before
     * all fields are set, since writeString accepts null.
     */
    public WeClass() {
    }

    /**
     * The order must match writeToParcel exactly. A new field has to go at the same position in
     * both methods, or every later value lands in the wrong field.
     */
    protected WeClass(Parcel in) {
        id = in.readString();
        image = in.readString();
        videos_addr = in.readString();
        title = in.readString();
        topic = in.readString();
        upload_time = in.readString();
        subject_name = in.readString();
        remark = in.readString();
        grade_name = in.readString();
        videos = in.readString();
        create_userName = in.readString();
        create_userPhoto = in.readString();
        user_id = in.readString();
    }

    public static final Creator<WeClass> CREATOR = new Creator<WeClass>() {
        @Override
        public WeClass createFromParcel(Parcel in) {
            return new WeClass(in);
        }

        @Override
        public WeClass[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new WeClass[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(videos_addr);
        dest.writeString(title);
        dest.writeString(topic);
        dest.writeString(upload_time);
        dest.writeString(subject_name);
        dest.writeString(remark);
        dest.writeString(grade_name);
        dest.writeString(videos);
        dest.writeString(create_userName);
        dest.writeString(create_userPhoto);
        dest.writeString(user_id);
    }

    @Override
    public String toString() {
        return "WeClass{" +
                "id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", videos_addr='" + videos_addr + '\'' +
                ", title='" + title + '\'' +
                ", topic='" + topic + '\'' +
                ", upload_time='" + upload_time + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", remark='" + remark + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", videos='" + videos + '\'' +
                ", create_userName='" + create_userName + '\'' +
                ", create_userPhoto='" + create_userPhoto + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
