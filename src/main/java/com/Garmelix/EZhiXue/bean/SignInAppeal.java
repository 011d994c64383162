/*
 * Holds one appeal record as public strings and can travel through an Android Parcel. The Parcel
 * constructor and writeToParcel handle the same eleven fields in one fixed order, from id to
 * count. CREATOR is the entry point Android uses to rebuild appeals, which is what lets Rst3's
 * appealInfo list cross a Parcel.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInAppeal implements Parcelable {

    public String id;
    public String user_name;
    public String photo;
    public String create_date;
    public String user_id;
    public String reason;
    public String status;
    public String approver_content;

    public String statusName;
    public String punchClockName;

    public String count;

    /**
     * Reads statusName before approver_content, not in declaration order. This must match
     * writeToParcel exactly, or the values land in the wrong fields.
     */
    protected SignInAppeal(Parcel in) {
        id = in.readString();
        user_name = in.readString();
        photo = in.readString();
        create_date = in.readString();
        user_id = in.readString();
        reason = in.readString();
        status = in.readString();
        statusName = in.readString();
        approver_content = in.readString();
        punchClockName = in.readString();
        count = in.readString();
    }

    /**
     * Lets code build an empty appeal and fill its fields directly.
     */
    public SignInAppeal() {
    }

    @Override
    public String toString() {
        return "SignInAppeal{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", photo='" + photo + '\'' +
                ", create_date='" + create_date + '\'' +
                ", user_id='" + user_id + '\'' +
                ", reason='" + reason + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", approver_content='" + approver_content + '\'' +
                ", punchClockName='" + punchClockName + '\'' +
                ", count='" + count + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor. Adding a field means appending
        // it to both sides at the same position.
        dest.writeString(id);
        dest.writeString(user_name);
        dest.writeString(photo);
        dest.writeString(create_date);
        dest.writeString(user_id);
        dest.writeString(reason);
        dest.writeString(status);
        dest.writeString(statusName);
        dest.writeString(approver_content);
        dest.writeString(punchClockName);
        dest.writeString(count);
    }

    /**
     * Static creator that Android needs to rebuild single appeals and arrays of them from a
     * Parcel.
     */
    public static final Creator<SignInAppeal> CREATOR = new Creator<SignInAppeal>() {
        @Override
        public SignInAppeal createFromParcel(Parcel in) {
            return new SignInAppeal(in);
        }
        @Override
        public SignInAppeal[] newArray(int size) {
            return new SignInAppeal[size];
        }
    };
}
