/*
 * Carries a lesson-change record between a sender and a receiver, with grade, class, subject and
 * period details and two UI booleans. It is Parcelable, so it can be passed between screens.
 * writeToParcel writes the strings in groups (request, section, receiver, ids, tag) and then
 * isCheck and auto as bytes. The Parcel constructor reads them in exactly that order, and toString
 * lists the fields for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调课、代课 实体类
 */
public class ExClass implements Parcelable {

    public String id;
    public String senderId;
    public String senderName;
    public String senderPhoto;
    public String status;
    public String class_remark;
    public String class_time;
    public String gradeName;
    public String className;
    public String subject_name;
    public String weekly;

    public String section_name;
    public String section_id;
    public String section;

    public String receiverId;
    public String receiverName;
    public String receiverPhoto;

    public String class_id;
    public String grade_id;
    public String subject_id;

    public String tag;
    /**
     * isCheck and auto start as false and are the only fields that are not strings.
     */
    public boolean isCheck;
    public boolean auto;

    public ExClass() {

    }

    /**
     * Reads in the same grouped order that writeToParcel writes. To add a field, put it at the
     * same position in both methods.
     */
    protected ExClass(Parcel in) {
        id = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        senderPhoto = in.readString();
        status = in.readString();
        class_remark = in.readString();
        class_time = in.readString();
        gradeName = in.readString();
        className = in.readString();
        subject_name = in.readString();
        weekly = in.readString();

        section_name = in.readString();
        section_id = in.readString();
        section = in.readString();

        receiverId = in.readString();
        receiverName = in.readString();
        receiverPhoto = in.readString();

        class_id = in.readString();
        grade_id = in.readString();
        subject_id = in.readString();

        tag = in.readString();
        // A nonzero byte means true; writeToParcel writes 1 for true and 0 for false.
        isCheck = in.readByte() != 0;
        auto = in.readByte() != 0;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<ExClass> CREATOR = new Creator<ExClass>() {
        @Override
        public ExClass createFromParcel(Parcel in) {
            return new ExClass(in);
        }

        @Override
        public ExClass[] newArray(int size) {
            return new ExClass[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel keeps values by position only. A read out of step would, for example, put
        // senderName into senderId and shift every later field.
        dest.writeString(this.id);
        dest.writeString(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.senderPhoto);
        dest.writeString(this.status);
        dest.writeString(this.class_remark);
        dest.writeString(this.class_time);
        dest.writeString(this.gradeName);
        dest.writeString(this.className);
        dest.writeString(this.subject_name);
        dest.writeString(this.weekly);

        dest.writeString(this.section_name);
        dest.writeString(this.section_id);
        dest.writeString(this.section);

        dest.writeString(this.receiverId);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhoto);

        dest.writeString(this.class_id);
        dest.writeString(this.grade_id);
        dest.writeString(this.subject_id);

        dest.writeString(this.tag);
        // The booleans go last as single bytes, after all the strings.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (auto ? 1 : 0));
    }

    @Override
    public String toString() {
        return "ExClass{" +
                "id='" + id + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderPhoto='" + senderPhoto + '\'' +
                ", status='" + status + '\'' +
                ", class_remark='" + class_remark + '\'' +
                ", class_time='" + class_time + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", weekly='" + weekly + '\'' +
                ", section_name='" + section_name + '\'' +
                ", section_id='" + section_id + '\'' +
                ", section='" + section + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", tag='" + tag + '\'' +
                ", isCheck=" + isCheck +
                ", auto=" + auto +
                '}';
    }
}
