/*
 * Holds a longitude and latitude as strings, a label text, a detail address and province, city and
 * district, and moves through a Parcel. The Parcel constructor and writeToParcel handle the seven
 * strings in one fixed order; changing either alone shifts every later value into the wrong field.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiAddressBean implements Parcelable {

    public String longitude;
    public String latitude;
    public String text;
    public String detailAddress;
    public String province;
    public String city;
    public String district;


    public PoiAddressBean() {
    }

    /**
     * Public, unlike the protected Parcel constructors in Parent and
     * MultifunctionalClassroomManagementUse, so code outside the package can also build one
     * straight from a Parcel.
     */
    public PoiAddressBean(Parcel in) {
        longitude = in.readString();
        latitude = in.readString();
        text = in.readString();
        detailAddress = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
    }

    /**
     * Prints all seven fields, the same set that goes through the Parcel.
     */
    @Override
    public String toString() {
        return "PoiAddressBean{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", text='" + text + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                '}';
    }

    public static final Creator<PoiAddressBean> CREATOR = new Creator<PoiAddressBean>() {
        @Override
        public PoiAddressBean createFromParcel(Parcel in) {
            return new PoiAddressBean(in);
        }

        @Override
        public PoiAddressBean[] newArray(int size) {
            return new PoiAddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(text);
        dest.writeString(detailAddress);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
    }
}
