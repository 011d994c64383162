/*
 * Record of an application with its times, duration, reason and review details, marshalled as a
 * Parcelable. The Parcel constructor reads the 12 strings in exactly the order writeToParcel
 * writes them, so a new field must go at the same position in both methods. CREATOR rebuilds
 * instances from a Parcel. The no-argument constructor leaves all fields null for manual filling.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemOutside implements Parcelable {
    public String status; //审核状态
    public String create_time; //申请时间
    public String start_time; //起始时间
    public String end_time; //结束时间
    /**
     * Stored as text; nothing here derives it from start_time and end_time.
     */
    public String span_hour; //耗时
    public String confirm_back_time; //返回时间
    public String confirm_status;
    public String apply_reason; //申请原因
    public String verify_remark; //审核备注

    public String  uuid; //审核主键
    public String verifyPerson; //审核人
    public String confirm_back_addr;

    /**
     * Must mirror writeToParcel: uuid is the tenth string written, so it must be the tenth one
     * read.
     */
    protected TemOutside(Parcel in) {
        status = in.readString();
        create_time = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        span_hour = in.readString();
        confirm_back_time = in.readString();
        confirm_status = in.readString();
        apply_reason = in.readString();
        verify_remark = in.readString();
        uuid = in.readString();
        verifyPerson = in.readString();
        confirm_back_addr = in.readString();
    }

    public TemOutside() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(create_time);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(span_hour);
        dest.writeString(confirm_back_time);
        dest.writeString(confirm_status);
        dest.writeString(apply_reason);
        dest.writeString(verify_remark);
        dest.writeString(uuid);
        dest.writeString(verifyPerson);
        dest.writeString(confirm_back_addr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this public static field by name to unmarshal TemOutside objects.
     */
    public static final Creator<TemOutside> CREATOR = new Creator<TemOutside>() {
        @Override
        public TemOutside createFromParcel(Parcel in) {
            return new TemOutside(in);
        }

        @Override
        public TemOutside[] newArray(int size) {
            return new TemOutside[size];
        }
    };

    @Override
    public String toString() {
        return "TemOutside{" +
                "status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", span_hour='" + span_hour + '\'' +
                ", confirm_back_time='" + confirm_back_time + '\'' +
                ", confirm_status='" + confirm_status + '\'' +
                ", apply_reason='" + apply_reason + '\'' +
                ", verify_remark='" + verify_remark + '\'' +
                ", uuid='" + uuid + '\'' +
                ", verifyPerson='" + verifyPerson + '\'' +
                ", confirm_back_addr='" + confirm_back_addr + '\'' +
                '}';
    }
}
