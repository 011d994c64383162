/*
 * Plain record of one goods request with every value held as a String. It is Parcelable so it can
 * travel between Android components in an Intent or Bundle. The Parcel constructor and
 * writeToParcel move the same twelve fields in the same order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
public class Goods implements Parcelable {
    /**必有
     * <goods_id>1</goods_id> <id>1</id>
     */
    public String id;
    /**
     * Values such as price and quantity are kept as text, so any arithmetic has to parse them
     * first.
     */
    public String goods_name;
    public String goods_code;
    public String goods_price;
    public String goods_purpose;
    public String apply_user;
    public String apply_time;
    public String status;
    public String goods_num;
    public String goods_remark;
    public String apply_userName;
    public String type;

    public Goods() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two lines in one method
     * without the other shifts every later value into the wrong field.
     */
    protected Goods(Parcel in) {
        id = in.readString();
        goods_name = in.readString();
        goods_code = in.readString();
        goods_price = in.readString();
        goods_purpose = in.readString();
        apply_user = in.readString();
        apply_time = in.readString();
        status = in.readString();
        goods_num = in.readString();
        goods_remark = in.readString();
        apply_userName = in.readString();
        type = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through this static CREATOR field.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    /**
     * Each value is quoted, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "id='" + id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_purpose='" + goods_purpose + '\'' +
                ", apply_user='" + apply_user + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", status='" + status + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", goods_remark='" + goods_remark + '\'' +
                ", apply_userName='" + apply_userName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString then returns null, so unset fields survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(goods_name);
        dest.writeString(goods_code);
        dest.writeString(goods_price);
        dest.writeString(goods_purpose);
        dest.writeString(apply_user);
        dest.writeString(apply_time);
        dest.writeString(status);
        dest.writeString(goods_num);
        dest.writeString(goods_remark);
        dest.writeString(apply_userName);
        dest.writeString(type);
    }
}
