/*
 * Holds the detail view of an email: the same string fields as an inbox item, plus two UI flags,
 * the reply list listR and the recipient list. It is a Parcelable, so it can pass between
 * components. writeToParcel writes the strings first, then the two booleans as bytes, then both
 * typed lists, and the Parcel constructor reads them in exactly that order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EmailReceiveDetail implements Parcelable {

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
    public List<EmailAttachment> enclosureList;
    public String create_time;
    public String count;
    public String theId;
    /**
     * isOpen and isOpenApply start as false and travel in the parcel as one byte each.
     */
    public boolean isOpen;
    public boolean isOpenApply;

    public List<EmailApply> listR;//批复信息
    public List<EmailReceiverInfo> listAcceptPersonInfo;

    public EmailReceiveDetail() {

    }

    protected EmailReceiveDetail(Parcel in) {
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
        create_time = in.readString();
        count = in.readString();
        theId = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isOpen = in.readByte() != 0;
        isOpenApply = in.readByte() != 0;
        // The lists come last. Each call returns null if null was written; otherwise it returns a
        // new list built by the element type's CREATOR.
        listR = in.createTypedArrayList(EmailApply.CREATOR);
        listAcceptPersonInfo = in.createTypedArrayList(EmailReceiverInfo.CREATOR);
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<EmailReceiveDetail> CREATOR = new Creator<EmailReceiveDetail>() {
        @Override
        public EmailReceiveDetail createFromParcel(Parcel in) {
            return new EmailReceiveDetail(in);
        }

        @Override
        public EmailReceiveDetail[] newArray(int size) {
            return new EmailReceiveDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor exactly, because a Parcel stores values
        // without names and they are read back by position.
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
        dest.writeString(this.create_time);
        dest.writeString(this.count);
        dest.writeString(this.theId);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (isOpenApply ? 1 : 0));
        // Each list is written as its length followed by its elements, or as a null marker, which
        // createTypedArrayList in the constructor turns back into null.
        dest.writeTypedList(this.listR);
        dest.writeTypedList(this.listAcceptPersonInfo);
    }

    @Override
    public String toString() {
        // Prints every field, including enclosureList and the nested reply and recipient lists
        // through their own toString.
        return "EmailReceiveDetail{" +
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
                ", isOpen=" + isOpen +
                ", isOpenApply=" + isOpenApply +
                ", listR=" + listR +
                ", listAcceptPersonInfo=" + listAcceptPersonInfo +
                '}';
    }

}
