/*
 * Models a sent email with its attachments and recipients as a Parcelable. writeToParcel writes
 * the string fields, puts the attachment list right after enclosure, and writes the recipient list
 * last. The Parcel constructor reads them back at the same positions and rebuilds the lists
 * through FileAttachment.CREATOR and EmailReceiverInfo.CREATOR.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发件箱
 */
public class EmailSend implements Parcelable{

    public String id;
    public String sendId;
    public String sendName;
    public String recieveId;
    public String recieveName;
    public String title;
    public String priority;
    public String parentId;
    public String theId;
    public String content;
    public String enclosure;
    public List<FileAttachment> enclosureList;
    public String create_time;
    public String isRead;
    /**
     * Recipients of this email. The list may be null, and a parcel round trip keeps it null.
     */
    public List<EmailReceiverInfo> listAcceptPersonInfo;

    public EmailSend() {

    }

    /**
     * Field order must match writeToParcel position by position, because a Parcel stores values
     * without keys; one read out of step shifts every later field.
     */
    protected EmailSend(Parcel in) {
        id = in.readString();
        sendId = in.readString();
        sendName = in.readString();
        recieveId = in.readString();
        recieveName = in.readString();
        title = in.readString();
        priority = in.readString();
        parentId = in.readString();
        theId = in.readString();
        content = in.readString();
        enclosure = in.readString();
        // Returns null if a null list was written; otherwise it returns a fresh ArrayList built by
        // FileAttachment.CREATOR.
        enclosureList = in.createTypedArrayList(FileAttachment.CREATOR);
        create_time = in.readString();
        isRead = in.readString();
        listAcceptPersonInfo = in.createTypedArrayList(EmailReceiverInfo.CREATOR);
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<EmailSend> CREATOR = new Creator<EmailSend>() {
        @Override
        public EmailSend createFromParcel(Parcel in) {
            return new EmailSend(in);
        }

        @Override
        public EmailSend[] newArray(int size) {
            return new EmailSend[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sendId);
        dest.writeString(this.sendName);
        dest.writeString(this.recieveId);
        dest.writeString(this.recieveName);
        dest.writeString(this.title);
        dest.writeString(this.priority);
        dest.writeString(this.parentId);
        dest.writeString(this.theId);
        dest.writeString(this.content);
        dest.writeString(this.enclosure);
        // Writes a length-prefixed list of attachments, or a null marker when the list is null.
        dest.writeTypedList(this.enclosureList);
        dest.writeString(this.create_time);
        dest.writeString(this.isRead);
        // The recipient list is written last, matching the final createTypedArrayList call in the
        // constructor.
        dest.writeTypedList(this.listAcceptPersonInfo);
    }

    @Override
    public String toString() {
        return "EmailSend{" +
                "id='" + id + '\'' +
                ", sendId='" + sendId + '\'' +
                ", sendName='" + sendName + '\'' +
                ", recieveId='" + recieveId + '\'' +
                ", recieveName='" + recieveName + '\'' +
                ", title='" + title + '\'' +
                ", priority='" + priority + '\'' +
                ", parentId='" + parentId + '\'' +
                ", theId='" + theId + '\'' +
                ", content='" + content + '\'' +
                ", enclosure='" + enclosure + '\'' +
                ", enclosureList=" + enclosureList +
                ", create_time='" + create_time + '\'' +
                ", isRead='" + isRead + '\'' +
                ", listAcceptPersonInfo=" + listAcceptPersonInfo +
                '}';
    }
}
