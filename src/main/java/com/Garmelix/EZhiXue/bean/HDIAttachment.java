/*
 * One file attachment of a hazard record, stored by the xUtils database layer with url as its id
 * column. It is also Parcelable so it can be passed between components, and isDownload tracks the
 * local download state.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Rows go to the table named EmailAttachment, not to a table named after this class.
 */
@Table(name = "EmailAttachment")
public class HDIAttachment implements Parcelable {

    /**
     * <data>
     * <url>http://localhost:8086/upload//2018-10-15/1539584538405.png</url>
     * <name>1539584538405.png</name> <size>210675</size>
     * <createTime>2018-10-15 13:22:21</createTime>
     * </data>
     */

    @Column(isId = true, name = "url")
    public String url;
    @Column(name = "name")
    public String name;
    @Column(name = "size")
    public String size;
    @Column(name = "createTime")
    public String createTime;

    /**
     * Defaults to "0" and is stored as text, so the state must be compared as a string such as
     * "2", not as a number.
     */
    @Column(name = "isDownload")//是否下载完成
    public String isDownload = "0";//0 = 未下载   2=已下载   1=正在下载   3=下载失败

    public HDIAttachment() {
    }

    @Override
    public String toString() {
        return "EmailAttachment{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isDownload='" + isDownload + '\'' +
                '}';
    }

    /**
     * The parcel value replaces the "0" default, so a passed attachment keeps its download state.
     */
    protected HDIAttachment(Parcel in) {
        url = in.readString();
        name = in.readString();
        size = in.readString();
        createTime = in.readString();
        isDownload = in.readString();
    }

    public static final Creator<HDIAttachment> CREATOR = new Creator<HDIAttachment>() {
        @Override
        public HDIAttachment createFromParcel(Parcel in) {
            return new HDIAttachment(in);
        }

        @Override
        public HDIAttachment[] newArray(int size) {
            return new HDIAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: url, name, size, createTime, isDownload.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(createTime);
        dest.writeString(isDownload);
    }
}
