/*
 * Carries one news item as eight public strings and implements Parcelable so it can be sent
 * between Android components. Three constructors build an empty item, a title-only item or a fully
 * filled one; writeToParcel and the Parcel constructor move the eight fields in one shared order,
 * and CREATOR is what Android calls to rebuild an item.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BreakingNews implements Parcelable {

    public String id;
    public String title;
    public String content;
    public String create_time;
    public String create_userName;
    public String enclosure;
    public String fileName;
    public String create_userPhoto;

    /**
     * Leaves every field null.
     */
    public BreakingNews() {
    }

    /**
     * Sets only the title; the other seven fields stay null.
     */
    public BreakingNews(String title) {
        this.title = title;
    }

    /**
     * Assigns all eight fields in declaration order.
     */
    public BreakingNews(String id, String title, String content, String create_time, String create_userName, String enclosure, String fileName, String create_userPhoto) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.create_time = create_time;
        this.create_userName = create_userName;
        this.enclosure = enclosure;
        this.fileName = fileName;
        this.create_userPhoto = create_userPhoto;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, id first and create_userPhoto
     * last; changing the order in only one method would shift values into the wrong fields.
     */
    protected BreakingNews(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        create_time = in.readString();
        create_userName = in.readString();
        enclosure = in.readString();
        fileName = in.readString();
        create_userPhoto = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to unparcel a BreakingNews or build a typed array.
     */
    public static final Creator<BreakingNews> CREATOR = new Creator<BreakingNews>() {
        @Override
        public BreakingNews createFromParcel(Parcel in) {
            return new BreakingNews(in);
        }

        @Override
        public BreakingNews[] newArray(int size) {
            return new BreakingNews[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor; null strings are written and read back as
        // null.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(create_time);
        dest.writeString(create_userName);
        dest.writeString(enclosure);
        dest.writeString(fileName);
        dest.writeString(create_userPhoto);
    }
}
