/*
 * Describes one day with display labels, a yyyy-MM-dd key, and flags for current day and
 * selection. Each constructor fills a different subset of fields, and the fields it skips stay
 * null or false. Some constructors compare dateYMD against the device clock, while others take the
 * today flag from the caller. All ten fields travel through a Parcel in one fixed order, shared by
 * writeToParcel and the Parcel constructor.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekDate implements Parcelable {
    /*
     *星期
     */
    public String week;
    /*
     *日期    月/日
     */
    public String dateMD;
    /*
     *日期    月/日
     */
    public String dateMD2;
    /*
     *日期    年-月-日 eg:2016-06-04
     */
    public String dateYMD;
    /*
     *是否是当前日期
     */
    public boolean isCurWeek;
    /*
     *是否被选中
     */
    public boolean isCheck;
    /*
     *日期    年/月
     */
    public String dateYM;
    /*
     *是否是今天
     */
    public boolean isToday;
    /*
     *日
     */
    public String dateD;
    /**
     * Only the constructor that takes a count and the Parcel constructor set this field.
     */
    public String count;

    public WeekDate(String dateMD, String dateYMD) {
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
    }

    public WeekDate() {
    }

    /**
     * isCurWeek is true only when dateYMD equals the current date formatted as yyyy-MM-dd in the
     * default time zone. A month/day string therefore never matches, and a null dateYMD throws
     * NullPointerException.
     */
    public WeekDate(String week, String dateMD, String dateYMD) {
        this.week = week;
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
        //判断该dateYMD是不是当前时间，是当前时间就设isCurWeek为true，否则为false
        if (dateYMD.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            isCurWeek = true;
        } else {
            isCurWeek = false;
        }
    }

    /**
     * Applies the same clock check as the three-argument constructor, then sets isCheck from the
     * caller's flag, so a day can be current and still unselected.
     */
    public WeekDate(String week, String dateMD, String dateYMD, boolean flag) {
        this.week = week;
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
        if (dateYMD.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            isCurWeek = true;
        } else {
            isCurWeek = false;
        }
        this.isCheck = flag;
    }


    /**
     * Here the caller decides today, not the clock, and isCurWeek stays false. When isToday is
     * true, the given week label is replaced by 今天 and the day starts selected. Otherwise the
     * passed week label is kept and isCheck is false.
     */
    public WeekDate(String week, String dateD, String dateYMD, String dateYM, boolean isToday) {
        this.dateD = dateD;
        this.dateYMD = dateYMD;
        this.dateYM = dateYM;
        this.isToday = isToday;
        if (isToday) {
            isCheck = true;
            this.week = "今天";
        } else {
            isCheck = false;
            this.week = week;
        }
    }

    /**
     * Unlike the five-argument form, this keeps the week label even when isToday is true, while
     * isCheck still mirrors isToday.
     */
    public WeekDate(String week, String dateD, String dateYMD, String dateYM, boolean isToday, String count) {
        this.week = week;
        this.dateD = dateD;
        this.dateYMD = dateYMD;
        this.dateYM = dateYM;
        this.isToday = isToday;
        if (isToday) {
            isCheck = true;
        } else {
            isCheck = false;
        }
        this.count = count;
    }

    /**
     * Sets the label like the five-argument form but never sets isCheck, so every day built here
     * starts unselected and dateYM stays null.
     */
    public WeekDate(String week, String dateD, String dateMD, String dateMD2, String dateYMD, boolean isToday) {
        this.dateD = dateD;
        this.isToday = isToday;
        if (isToday) {
            this.week = "今天";
        } else {
            this.week = week;
        }
        this.dateMD = dateMD;
        this.dateMD2 = dateMD2;
        this.dateYMD = dateYMD;
    }

    public static final Creator<WeekDate> CREATOR = new Creator<WeekDate>() {
        @Override
        public WeekDate createFromParcel(Parcel in) {
            return new WeekDate(in);
        }

        @Override
        public WeekDate[] newArray(int size) {
            return new WeekDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(week);
        dest.writeString(dateMD);
        dest.writeString(dateMD2);
        dest.writeString(dateYMD);
        // Each boolean is written as one byte, 1 or 0, between the strings. The Parcel constructor
        // reads them at the same positions.
        dest.writeByte((byte) (isCurWeek ? 1 : 0));
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(dateYM);
        dest.writeByte((byte) (isToday ? 1 : 0));
        dest.writeString(dateD);
        dest.writeString(count);
    }

    protected WeekDate(Parcel in) {
        week = in.readString();
        dateMD = in.readString();
        dateMD2 = in.readString();
        dateYMD = in.readString();
        isCurWeek = in.readByte() != 0;
        isCheck = in.readByte() != 0;
        dateYM = in.readString();
        isToday = in.readByte() != 0;
        dateD = in.readString();
        count = in.readString();
    }

    @Override
    public String toString() {
        return "WeekDate{" +
                "week='" + week + '\'' +
                ", dateMD='" + dateMD + '\'' +
                ", dateMD2='" + dateMD2 + '\'' +
                ", dateYMD='" + dateYMD + '\'' +
                ", isCurWeek=" + isCurWeek +
                ", isCheck=" + isCheck +
                ", dateYM='" + dateYM + '\'' +
                ", isToday=" + isToday +
                ", dateD='" + dateD + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
