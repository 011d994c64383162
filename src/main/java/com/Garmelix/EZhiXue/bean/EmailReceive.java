/*
 * Models an inbox email and its attachments as a Parcelable, so it can travel in Intents or
 * Bundles. writeToParcel writes the string fields, with enclosureList after enclosure, in one
 * fixed order. The Parcel constructor reads them back in that same order and rebuilds the list
 * through FileAttachment.CREATOR, so the two methods must change together. toString prints every
 * field for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 收件箱
 */
public class EmailReceive implements Parcelable {

    public String id;
    public String isRead;
    public String sendId;
    public String recieveId;
    public String recieveName;
    public String title;
    public String priority;
    public String sendName;
    public String fileSize;
    public String parentId;
    public String content;
    public String filePath;
    public String enclosure;
    public List<FileAttachment> enclosureList;
    public String create_time;
    public String count;
    public String theId;


    /**
     * Leaves every field null or unset so the caller can fill in the public fields directly.
     */
    public EmailReceive() {

    }

    /**
     * A Parcel stores values without keys, so each read here must sit at the same position as its
     * write in writeToParcel; one read out of step shifts every later field.
     */
    protected EmailReceive(Parcel in) {
        id = in.readString();
        isRead = in.readString();
        sendId = in.readString();
        recieveId = in.readString();
        recieveName = in.readString();
        title = in.readString();
        priority = in.readString();
        sendName = in.readString();
        fileSize = in.readString();
        parentId = in.readString();
        content = in.readString();
        filePath = in.readString();
        enclosure = in.readString();
        // createTypedArrayList returns null when a null list was written; otherwise it returns a
        // new ArrayList whose elements are rebuilt by FileAttachment.CREATOR.
        enclosureList = in.createTypedArrayList(FileAttachment.CREATOR);
        create_time = in.readString();
        count = in.readString();
        theId = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<EmailReceive> CREATOR = new Creator<EmailReceive>() {
        @Override
        public EmailReceive createFromParcel(Parcel in) {
            return new EmailReceive(in);
        }

        @Override
        public EmailReceive[] newArray(int size) {
            return new EmailReceive[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.isRead);
        dest.writeString(this.sendId);
        dest.writeString(this.recieveId);
        dest.writeString(this.recieveName);
        dest.writeString(this.title);
        dest.writeString(this.priority);
        dest.writeString(this.sendName);
        dest.writeString(this.fileSize);
        dest.writeString(this.parentId);
        dest.writeString(this.content);
        dest.writeString(this.filePath);
        dest.writeString(this.enclosure);
        // Writes the list length and then each element through FileAttachment.writeToParcel. A
        // null list is written as a marker that reads back as null.
        dest.writeTypedList(this.enclosureList);
        dest.writeString(this.create_time);
        dest.writeString(this.count);
        dest.writeString(this.theId);
    }

    @Override
    public String toString() {
        return "EmailReceive{" +
                "id='" + id + '\'' +
                ", isRead='" + isRead + '\'' +
                ", sendId='" + sendId + '\'' +
                ", recieveId='" + recieveId + '\'' +
                ", recieveName='" + recieveName + '\'' +
                ", title='" + title + '\'' +
                ", priority='" + priority + '\'' +
                ", sendName='" + sendName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", parentId='" + parentId + '\'' +
                ", content='" + content + '\'' +
                ", filePath='" + filePath + '\'' +
                ", enclosure='" + enclosure + '\'' +
                ", enclosureList=" + enclosureList +
                ", create_time='" + create_time + '\'' +
                ", count='" + count + '\'' +
                ", theId='" + theId + '\'' +
                '}';
    }
}
