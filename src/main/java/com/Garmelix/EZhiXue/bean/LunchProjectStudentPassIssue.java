/*
 * Holds one published lunch period as strings: its registration and eating time ranges, single and
 * total amounts, sign-up and payment counts, record id and publisher. It is Parcelable, so it can
 * be passed between Android components. writeToParcel and the Parcel constructor handle all ten
 * fields in one shared order that starts with the eating times rather than the declaration order,
 * and CREATOR rebuilds instances from that stream.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LunchProjectStudentPassIssue implements Parcelable {

    //registerStartTime	报名开始时间
    public String registerStartTime;
    //registerEndTime	报名结束时间
    public String registerEndTime;
    //eatStartTime	用餐开始时间
    public String eatStartTime;
    //eatEndTime	用餐结束时间
    public String eatEndTime;
    //publishId	记录id
    public String publishId;
    //money	单笔金额
    public String money;
    //totalMoney	总金额
    public String totalMoney;
    //signUpcount	报名人数
    public String signUpCount;
    //payCount	已付款人数
    public String payCount;
    //userName	发布人
    public String userName;

    /**
     * Leaves all ten fields null for callers to fill in.
     */
    public LunchProjectStudentPassIssue() {
    }

    /**
     * Must read in the same order that writeToParcel writes, from eatStartTime first to publishId
     * last. A mismatch raises no error; values just land silently in the wrong fields.
     */
    protected LunchProjectStudentPassIssue(Parcel in) {
        eatStartTime = in.readString();
        eatEndTime = in.readString();
        registerStartTime = in.readString();
        registerEndTime = in.readString();
        userName = in.readString();
        money = in.readString();
        totalMoney = in.readString();
        signUpCount = in.readString();
        payCount = in.readString();
        publishId = in.readString();
    }

    /**
     * flags is not used. Null strings are written as they are and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eatStartTime);
        dest.writeString(eatEndTime);
        dest.writeString(registerStartTime);
        dest.writeString(registerEndTime);
        dest.writeString(userName);
        dest.writeString(money);
        dest.writeString(totalMoney);
        dest.writeString(signUpCount);
        dest.writeString(payCount);
        dest.writeString(publishId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LunchProjectStudentPassIssue> CREATOR = new Creator<LunchProjectStudentPassIssue>() {
        @Override
        public LunchProjectStudentPassIssue createFromParcel(Parcel in) {
            return new LunchProjectStudentPassIssue(in);
        }

        @Override
        public LunchProjectStudentPassIssue[] newArray(int size) {
            return new LunchProjectStudentPassIssue[size];
        }
    };
}
