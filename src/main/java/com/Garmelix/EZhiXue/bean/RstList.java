/*
 * Holds one entry of public string fields and can travel through an Android Parcel. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order. CREATOR is
 * the entry point that rebuilds instances, and Schedule uses it to rebuild its list of entries.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RstList implements Parcelable {
    public String score;
    public String dictTypeName;
    public String id;
    public String title;
    public String start;
    public String end;
    public String adllDay;


    public String textbook_id ;

    public String textbook_name ;

    public String org_id;
    public String name;
    public String remark;
    public String sort;
    public String address;
    public String create_time;
    public String longitude;
    public String latitude;
    public String image;
    public String parentId;

    public List<Area> list;

    public RstList() {
    }

    /**
     * Reads strings back in exactly the order writeToParcel wrote them. Reordering either side
     * would put values into the wrong fields. Fields not read here stay null.
     */
    protected RstList(Parcel in) {
        score = in.readString();
        dictTypeName = in.readString();
        id = in.readString();
        title = in.readString();
        start = in.readString();
        end = in.readString();
        adllDay = in.readString();
    }

    @Override
    public String toString() {
        return "RstList{" +
                "score='" + score + '\'' +
                ", dictTypeName='" + dictTypeName + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", adllDay='" + adllDay + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the seven fields from score through adllDay. Other fields such as name,
        // address or list do not cross the parcel.
        dest.writeString(score);
        dest.writeString(dictTypeName);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(adllDay);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android needs this static field to rebuild RstList objects and arrays from a Parcel;
     * Schedule passes it to createTypedArrayList.
     */
    public static final Creator<RstList> CREATOR = new Creator<RstList>() {
        @Override
        public RstList createFromParcel(Parcel in) {
            return new RstList(in);
        }

        @Override
        public RstList[] newArray(int size) {
            return new RstList[size];
        }
    };
}
