/*
 * Holds one targeted-assistance record as thirteen public string fields and lets Android pass it
 * between components through Parcel. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Together the
 * two lists form one layout. toString prints every field for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 精准帮扶表实体类
 */
public class HelpThePoor implements Parcelable{

    public String id;
    /*贫困户姓名*/
    public String userName;
    /*性别*/
    public String gender;
    /*居住村*/
    public String population;
    /*所属村*/
    public String property;
    /*联系方式*/
    public String phone;
    /*构卡*/
    public String village;
    /*贫困户负责人*/
    public String liable_name;
    /*贫困原因*/
    public String poverty_reason;
    /*帮扶内容*/
    public String effective_content;
    /*创建时间*/
    public String create_time;
    /*创建人*/
    public String create_userName;
    /*照片附件*/
    public String pic;

    public HelpThePoor() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, id first and pic last.
     * Parcel stores no field names, so moving or adding a field on only one side shifts every
     * later value into the wrong field. Null strings survive the round trip because writeString
     * and readString both carry null.
     */
    protected HelpThePoor(Parcel in) {
        id = in.readString();
        userName = in.readString();
        gender = in.readString();
        population = in.readString();
        property = in.readString();
        phone = in.readString();
        village = in.readString();
        liable_name = in.readString();
        poverty_reason = in.readString();
        effective_content = in.readString();
        create_time = in.readString();
        create_userName = in.readString();
        pic = in.readString();

    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates, so size 3 gives three
     * null slots.
     */
    public static final Creator<HelpThePoor> CREATOR = new Creator<HelpThePoor>() {
        @Override
        public HelpThePoor createFromParcel(Parcel in) {
            return new HelpThePoor(in);
        }

        @Override
        public HelpThePoor[] newArray(int size) {
            return new HelpThePoor[size];
        }
    };

    /**
     * Zero because the record holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(userName);
        parcel.writeString(gender);
        parcel.writeString(population);
        parcel.writeString(property);
        parcel.writeString(phone);
        parcel.writeString(village);
        parcel.writeString(liable_name);
        parcel.writeString(poverty_reason);
        parcel.writeString(effective_content);
        parcel.writeString(create_time);
        parcel.writeString(create_userName);
        parcel.writeString(pic);
    }

    @Override
    public String toString() {
        return "HelpThePoor{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", gender='" + gender + '\'' +
                ", population='" + population + '\'' +
                ", property='" + property + '\'' +
                ", phone='" + phone + '\'' +
                ", village='" + village + '\'' +
                ", liable_name='" + liable_name + '\'' +
                ", poverty_reason='" + poverty_reason + '\'' +
                ", effective_content='" + effective_content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", create_userName='" + create_userName + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
