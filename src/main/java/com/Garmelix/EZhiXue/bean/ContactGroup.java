/*
 * Holds a named, checkable group of InnerRst entries and implements Parcelable so the group, its
 * list and its checked state survive being passed between Android components. The Parcel
 * constructor, writeToParcel and CREATOR share one field order: name, list, checked.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactGroup implements Parcelable {

    public String name;
    public List<InnerRst> list;
    public boolean checked;

    public ContactGroup(){}

    /**
     * Reads name, then the typed list, then the checked byte, matching writeToParcel; the list is
     * rebuilt through InnerRst.CREATOR, so InnerRst must itself be Parcelable.
     */
    public ContactGroup(Parcel in) {
        name = in.readString();
        list = in.createTypedArrayList(InnerRst.CREATOR);
        // Booleans travel as a byte: 1 for true, 0 for false, and any nonzero byte reads back as
        // true.
        checked = in.readByte() != 0;
    }

    /**
     * Flips the checked flag; calling it twice returns to the starting state.
     */
    public void toggle(){ checked = !checked; }

    @Override
    public String toString() {
        return "ContactGroup{" +
                "name='" + name + '\'' +
                ", list=" + list +
                ", checked=" + checked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Writes each InnerRst through its own writeToParcel so createTypedArrayList can restore
        // them in the same order.
        dest.writeTypedList(list);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<ContactGroup> CREATOR = new Creator<ContactGroup>() {
        @Override
        public ContactGroup createFromParcel(Parcel in) { return new ContactGroup(in); }
        @Override
        public ContactGroup[] newArray(int size) { return new ContactGroup[size]; }
    };
}
