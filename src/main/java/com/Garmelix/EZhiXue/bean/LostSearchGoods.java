/*
 * Holds one lost-and-found entry as five strings (id, title, describe, time and type) and passes
 * it between Android components through Parcel via CREATOR.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LostSearchGoods implements Parcelable {
    /*返回实体类
    title (string, optional): 标题 ,
    describe (string, optional): 详细描述 */

    public String id;
    public String title;
    public String describe;
    public String time;
    public String type;


    public LostSearchGoods() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them, from id to type. The Parcel
     * stores no names, so both sides must change together.
     */
    protected LostSearchGoods(Parcel in) {
        id = in.readString();
        title = in.readString();
        describe = in.readString();
        time = in.readString();
        type = in.readString();
    }

    public static final Creator<LostSearchGoods> CREATOR = new Creator<LostSearchGoods>() {
        @Override
        public LostSearchGoods createFromParcel(Parcel in) {
            return new LostSearchGoods(in);
        }

        @Override
        public LostSearchGoods[] newArray(int size) {
            return new LostSearchGoods[size];
        }
    };

    @Override
    public String toString() {
        return "LostSearchGoods{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Writes the same five strings, nulls included, that the Parcel constructor reads back; the
     * flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(describe);
        parcel.writeString(time);
        parcel.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
