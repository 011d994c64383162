/*
 * Holds an id, a network name and an address string, and passes them through a Parcel in the order
 * id, wifi_name, wifi_ip. The Parcel constructor reads them back in that same order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiBean implements Parcelable {

    public String id;
    public String wifi_name;
    public String wifi_ip;

    public WifiBean() {
    }

    protected WifiBean(Parcel in) {
        id = in.readString();
        wifi_name = in.readString();
        wifi_ip = in.readString();
    }

    public static final Creator<WifiBean> CREATOR = new Creator<WifiBean>() {
        @Override
        public WifiBean createFromParcel(Parcel in) {
            return new WifiBean(in);
        }

        @Override
        public WifiBean[] newArray(int size) {
            return new WifiBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(wifi_name);
        dest.writeString(wifi_ip);
    }

    /**
     * Labels the fields wifiName and wifiIp instead of the field names, so searching log output
     * for wifi_name or wifi_ip will not find them.
     */
    @Override
    public String toString() {
        return "WifiBean{" +
                "id='" + id + '\'' +
                "wifiName='" + wifi_name + '\'' +
                ", wifiIp='" + wifi_ip + '\'' +
                '}';
    }
}
