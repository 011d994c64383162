/*
 * Carries one reply to an email as a name, a time and the content, and is Parcelable so it can
 * pass between Android components. writeToParcel writes the three strings, and the Parcel
 * constructor reads them back in the same order.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邮件批复
 */
public class EmailApply implements Parcelable{

    public String applyName;
    public String applyTime;
    public String applyContent;

    /**
     * Reads in the order writeToParcel writes; changing one order without the other swaps the
     * fields.
     */
    protected EmailApply(Parcel in) {
        applyName = in.readString();
        applyTime = in.readString();
        applyContent = in.readString();
    }

    public EmailApply() {

    }

    @Override
    public String toString() {
        return "EmailApply{" +
                "applyName='" + applyName + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", applyContent='" + applyContent + '\'' +
                '}';
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<EmailApply> CREATOR = new Creator<EmailApply>() {
        @Override
        public EmailApply createFromParcel(Parcel in) {
            return new EmailApply(in);
        }

        @Override
        public EmailApply[] newArray(int size) {
            // Parcel uses this when unmarshalling arrays; the slots start as null.
            return new EmailApply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applyName);
        dest.writeString(this.applyTime);
        dest.writeString(this.applyContent);
    }
}
