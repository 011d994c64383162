/*
 * Parcelable record of one safety-inspection hazard. It groups fields for the creator, assignor,
 * handler, feedback giver and confirmer, most of them with a name, photo and phone. Four
 * HDIAttachment lists hold the inspection and feedback photos and videos. writeToParcel and the
 * Parcel constructor must handle the same thirty-four fields in the same order. The lists are
 * nested through HDIAttachment's own parcel format, so a change there also changes this record's
 * parcel layout.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *   名称：安全巡检
 */

public class HDInvestigation implements Parcelable {

    /**
     * Identity and status fields come first in both parcel methods.
     */
    public String id;
    public String state;
    public String flag;
    public String create_time;

    public String create_userName;
    public String create_userPhoto;
    public String create_userPhone;

    public String danger_typeName;
    public String danger_describe;
    //下面两个字段服务器可能 给 【空 Object】======================================
    public List<HDIAttachment> picAttachment;//巡检照片
    /**
     * Either list may be null; null survives parceling because writeTypedList records it and
     * createTypedArrayList returns null for it.
     */
    public List<HDIAttachment> videoAttachment;//巡检视频
    public String assignor_user;
    public String assignor_userName;
    public String assignor_userPhoto;
    public String assignor_userPhone;

    /**
     * Grade code, with its display name in the next field.
     */
    public String danger_grade;//隐患等级
    public String danger_gradeName;//隐患等级名称

    public String handel_time;
    public String handel_userName;
    public String handel_date;
    public String handel_opinion;

    /**
     * Feedback fields; in both parcel methods the photo is written and read before the phone,
     * unlike the declaration order here.
     */
    public String feedback_userName;
    public String feedback_userPhone;
    public String feedback_userPhoto;
    public String feedback_content;
    public String feedback_time;
    public List<HDIAttachment> picFeedbackAttachment;//反馈照片
    public List<HDIAttachment> videoFeedbackAttachment;//反馈视频


    /**
     * The confirmation fields close both the record and the parcel, ending with confirm_time.
     */
    public String confirm_reason_type;
    public String confirm_reasonTypeName;
    public String confirm_userName;
    public String confirm_userPhoto;
    public String confirm_userPhone;
    public String confirm_time;


    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg one; all
     * fields start null.
     */
    public HDInvestigation() {
    }


    /**
     * Lists print through List.toString, which uses each HDIAttachment's own toString.
     */
    @Override
    public String toString() {
        return "HDInvestigation{" +
                "id='" + id + '\'' +
                ", state='" + state + '\'' +
                ", flag='" + flag + '\'' +
                ", create_time='" + create_time + '\'' +
                ", create_userName='" + create_userName + '\'' +
                ", create_userPhoto='" + create_userPhoto + '\'' +
                ", create_userPhone='" + create_userPhone + '\'' +
                ", danger_typeName='" + danger_typeName + '\'' +
                ", danger_describe='" + danger_describe + '\'' +
                ", picAttachment=" + picAttachment +
                ", videoAttachment=" + videoAttachment +
                ", assignor_user='" + assignor_user + '\'' +
                ", assignor_userName='" + assignor_userName + '\'' +
                ", assignor_userPhoto='" + assignor_userPhoto + '\'' +
                ", assignor_userPhone='" + assignor_userPhone + '\'' +
                ", danger_grade='" + danger_grade + '\'' +
                ", danger_gradeName='" + danger_gradeName + '\'' +
                ", handel_time='" + handel_time + '\'' +
                ", handel_userName='" + handel_userName + '\'' +
                ", handel_date='" + handel_date + '\'' +
                ", handel_opinion='" + handel_opinion + '\'' +
                ", feedback_userName='" + feedback_userName + '\'' +
                ", feedback_userPhoto='" + feedback_userPhoto + '\'' +
                ", feedback_userPhone='" + feedback_userPhone + '\'' +
                ", feedback_content='" + feedback_content + '\'' +
                ", feedback_time='" + feedback_time + '\'' +
                ", picFeedbackAttachment=" + picFeedbackAttachment +
                ", videoFeedbackAttachment=" + videoFeedbackAttachment +
                ", confirm_reason_type='" + confirm_reason_type + '\'' +
                ", confirm_reasonTypeName='" + confirm_reasonTypeName + '\'' +
                ", confirm_userName='" + confirm_userName + '\'' +
                ", confirm_userPhoto='" + confirm_userPhoto + '\'' +
                ", confirm_userPhone='" + confirm_userPhone + '\'' +
                ", confirm_time='" + confirm_time + '\'' +
                '}';
    }

    /**
     * Reads in writeToParcel's order, not declaration order; any difference between the two shifts
     * every later field.
     */
    protected HDInvestigation(Parcel in) {
        id = in.readString();
        state = in.readString();
        flag = in.readString();
        create_time = in.readString();
        create_userName = in.readString();
        create_userPhoto = in.readString();
        create_userPhone = in.readString();
        danger_typeName = in.readString();
        danger_describe = in.readString();
        // Builds a new ArrayList by calling HDIAttachment.CREATOR for each element, or returns
        // null when a null list was written.
        picAttachment = in.createTypedArrayList(HDIAttachment.CREATOR);
        videoAttachment = in.createTypedArrayList(HDIAttachment.CREATOR);
        assignor_user = in.readString();
        assignor_userName = in.readString();
        assignor_userPhoto = in.readString();
        assignor_userPhone = in.readString();
        danger_grade = in.readString();
        danger_gradeName = in.readString();
        handel_time = in.readString();
        handel_userName = in.readString();
        handel_date = in.readString();
        handel_opinion = in.readString();
        feedback_userName = in.readString();
        // Photo before phone, mirroring writeToParcel.
        feedback_userPhoto = in.readString();
        feedback_userPhone = in.readString();
        feedback_content = in.readString();
        feedback_time = in.readString();
        // The feedback lists sit between feedback_time and the confirmation fields in the stream.
        picFeedbackAttachment = in.createTypedArrayList(HDIAttachment.CREATOR);
        videoFeedbackAttachment = in.createTypedArrayList(HDIAttachment.CREATOR);
        confirm_reason_type = in.readString();
        confirm_reasonTypeName = in.readString();
        confirm_userName = in.readString();
        confirm_userPhoto = in.readString();
        confirm_userPhone = in.readString();
        confirm_time = in.readString();
    }

    /**
     * Android rebuilds this object from a Parcel through this static CREATOR.
     */
    public static final Creator<HDInvestigation> CREATOR = new Creator<HDInvestigation>() {
        @Override
        public HDInvestigation createFromParcel(Parcel in) {
            return new HDInvestigation(in);
        }

        @Override
        public HDInvestigation[] newArray(int size) {
            // Array slots start null until the framework fills them.
            return new HDInvestigation[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(state);
        parcel.writeString(flag);
        parcel.writeString(create_time);
        parcel.writeString(create_userName);
        parcel.writeString(create_userPhoto);
        parcel.writeString(create_userPhone);
        parcel.writeString(danger_typeName);
        parcel.writeString(danger_describe);
        // writeTypedList writes the element count, or -1 for a null list, then writes each
        // HDIAttachment through its writeToParcel.
        parcel.writeTypedList(picAttachment);//巡检照片
        parcel.writeTypedList(videoAttachment);//巡检视频
        parcel.writeString(assignor_user);
        parcel.writeString(assignor_userName);
        parcel.writeString(assignor_userPhoto);
        parcel.writeString(assignor_userPhone);
        parcel.writeString(danger_grade);
        parcel.writeString(danger_gradeName);
        parcel.writeString(handel_time);
        parcel.writeString(handel_userName);
        parcel.writeString(handel_date);
        parcel.writeString(handel_opinion);
        parcel.writeString(feedback_userName);
        // Same photo-then-phone order that the constructor reads.
        parcel.writeString(feedback_userPhoto);
        parcel.writeString(feedback_userPhone);
        parcel.writeString(feedback_content);
        parcel.writeString(feedback_time);
        parcel.writeTypedList(picFeedbackAttachment);//反馈照片
        parcel.writeTypedList(videoFeedbackAttachment);//反馈视频
        // The confirmation fields are written last, matching the end of the Parcel constructor.
        parcel.writeString(confirm_reason_type);
        parcel.writeString(confirm_reasonTypeName);
        parcel.writeString(confirm_userName);
        parcel.writeString(confirm_userPhoto);
        parcel.writeString(confirm_userPhone);
        parcel.writeString(confirm_time);
    }
}
