/*
 * Time slot record with names, times, sign-in data, week, status and two boolean flags, moved
 * between components as a Parcelable. Fields are written and read in one shared order that differs
 * from declaration order: signDate goes right after oEndTime, before week. Booleans cross the
 * Parcel as single bytes, 1 for true and 0 for false, and any nonzero byte reads back as true.
 * CREATOR rebuilds instances, and the no-argument constructor leaves strings null and booleans
 * false.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSection implements Parcelable {
    public String id;
    public String name; //名称
    public String start_time; //起始时间
    public String end_time; //结束时间
    public String time;
    public String sign; //签到时间
    public String oStart_time;
    public String oEndTime;
    public String week;
    /**
     * Primitive field, false until set; it survives parceling as a single byte.
     */
    public boolean check; //是否选中状态
    public String status;//课程状态
    public String sign_state;
    public boolean isVacations;//是否休假
    public String leaveType;
    public String lateTime;

    //扩展字段 用来标记签到时间
    public String signDate;

    /**
     * Reads in writeToParcel's order, not declaration order. signDate comes ninth, so moving it
     * after lateTime in only one method would shift week and every later value.
     */
    protected TimeSection(Parcel in) {
        id = in.readString();
        name = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        time = in.readString();
        sign = in.readString();
        oStart_time = in.readString();
        oEndTime = in.readString();
        signDate = in.readString();
        week = in.readString();
        // A byte of 1 becomes true and 0 becomes false; using readByte keeps the reads aligned
        // with the writeByte calls in writeToParcel.
        check = in.readByte() != 0;
        status = in.readString();
        sign_state = in.readString();
        isVacations = in.readByte() != 0;
        leaveType = in.readString();
        lateTime = in.readString();
    }

    public TimeSection() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(time);
        dest.writeString(sign);
        dest.writeString(oStart_time);
        dest.writeString(oEndTime);
        dest.writeString(signDate);
        dest.writeString(week);
        // Writes 1 for true and 0 for false; the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeString(status);
        dest.writeString(sign_state);
        dest.writeByte((byte) (isVacations ? 1 : 0));
        dest.writeString(leaveType);
        dest.writeString(lateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeSection> CREATOR = new Creator<TimeSection>() {
        // The framework finds CREATOR by name to rebuild TimeSection objects.
        @Override
        public TimeSection createFromParcel(Parcel in) {
            return new TimeSection(in);
        }

        @Override
        public TimeSection[] newArray(int size) {
            return new TimeSection[size];
        }
    };

    @Override
    public String toString() {
        return "TimeSection{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", time='" + time + '\'' +
                ", sign='" + sign + '\'' +
                ", oStart_time='" + oStart_time + '\'' +
                ", oEndTime='" + oEndTime + '\'' +
                ", signDate='" + signDate + '\'' +
                ", week='" + week + '\'' +
                ", check=" + check +
                ", status='" + status + '\'' +
                ", sign_state='" + sign_state + '\'' +
                ", isVacations=" + isVacations +
                ", leaveType='" + leaveType + '\'' +
                ", lateTime='" + lateTime + '\'' +
                '}';
    }
}
