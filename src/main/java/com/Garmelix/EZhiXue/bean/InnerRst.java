/*
 * Represents one internal-directory contact that can be selected in a list and passed between
 * Android components. Contacts are identified only by user_id: equals and hashCode both use it, so
 * collections treat entries with the same user_id as one contact even when other fields differ.
 * The checked flag holds the selection state and is flipped by toggle. writeToParcel and the
 * Parcel constructor share one field order, with checked sent as a single byte.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内部通讯录
 */
public class InnerRst implements Parcelable {
    /*见习教师put下来的id*/
    public String id;
    public String user_id;
    public String office_id;
    public String login_name;
    public String name;
    public String photo;
    public String photot;
    public String sign;
    public String namePY;
    public boolean checked;
    public String relation;
    public String student_name;

    public InnerRst() {
    }

    /**
     * Sets only user_id, name, checked and photo; every other field stays null, which toString
     * prints as "null".
     */
    public InnerRst(String user_id, String name, boolean checked,String photo) {
        this.user_id = user_id;
        this.name = name;
        this.checked = checked;
        this.photo = photo;
    }


    /**
     * Must match writeToParcel field for field. checked comes back true for any nonzero byte, so 1
     * gives true and 0 gives false.
     */
    protected InnerRst(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        office_id = in.readString();
        login_name = in.readString();
        name = in.readString();
        photo = in.readString();
        photot =in.readString();
        sign = in.readString();
        namePY = in.readString();
        checked = in.readByte() != 0;
        relation = in.readString();
        student_name = in.readString();
    }

    public static final Creator<InnerRst> CREATOR = new Creator<InnerRst>() {
        @Override
        public InnerRst createFromParcel(Parcel in) {
            return new InnerRst(in);
        }

        @Override
        public InnerRst[] newArray(int size) {
            return new InnerRst[size];
        }
    };

    /**
     * Inverts the selection, so two calls restore the original state.
     */
    public void toggle() {
        checked = !checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(office_id);
        dest.writeString(login_name);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(photot);
        dest.writeString(sign);
        dest.writeString(namePY);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(relation);
        dest.writeString(student_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares user_id only, so two entries with user_id "7" but different names are equal, and
     * contains or remove on a list matches either one.
     */
    @Override
    public boolean equals(Object obj) {
        InnerRst innerRst = (InnerRst) obj;
        return user_id.equals(innerRst.user_id);
    }

    /**
     * The hash is built from user_id alone, matching equals. For example, "12" hashes as "12",
     * and a null user_id hashes as "null".
     */
    @Override
    public int hashCode() {
        return String.valueOf(this.user_id).hashCode();
    }

    @Override
    public String toString() {
        return "InnerRst{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", office_id='" + office_id + '\'' +
                ", login_name='" + login_name + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", photot='" + photot + '\'' +
                ", sign='" + sign + '\'' +
                ", checked=" + checked +
                ", relation='" + relation + '\'' +
                ", student_name='" + student_name + '\'' +
                '}';
    }
}
