/*
 * Holds ten string fields, such as pushId, message_type and linked_id, and is Parcelable so it can
 * pass between Android components. writeToParcel and the Parcel constructor both handle class_name
 * first and then the other fields in declaration order, so the parcel order differs from the field
 * order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Extra implements Parcelable {

    public String create_by;
    public String pageSign;
    public String pushId;
    public String message_type;
    public String linked_id;
    public String flag;
    public String accept_person;
    public String sound;
    public String message_content;
    public String class_name;

    public Extra() {

    }

    /**
     * class_name is read first here, matching writeToParcel, even though it is declared last; both
     * methods must keep that order together.
     */
    protected Extra(Parcel in) {
        class_name = in.readString();
        create_by = in.readString();
        pageSign = in.readString();
        pushId = in.readString();
        message_type = in.readString();
        linked_id = in.readString();
        flag = in.readString();
        accept_person = in.readString();
        sound = in.readString();
        message_content = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel in) {
            return new Extra(in);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };

    @Override
    public String toString() {
        return "Extra{" +
                "class_name='" + class_name + '\'' +
                ", create_by='" + create_by + '\'' +
                ", pageSign='" + pageSign + '\'' +
                ", pushId='" + pushId + '\'' +
                ", message_type='" + message_type + '\'' +
                ", linked_id='" + linked_id + '\'' +
                ", flag='" + flag + '\'' +
                ", accept_person='" + accept_person + '\'' +
                ", sound='" + sound + '\'' +
                ", message_content='" + message_content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(class_name);
        dest.writeString(create_by);
        dest.writeString(pageSign);
        dest.writeString(pushId);
        dest.writeString(message_type);
        dest.writeString(linked_id);
        dest.writeString(flag);
        dest.writeString(accept_person);
        dest.writeString(sound);
        dest.writeString(message_content);
    }
}
