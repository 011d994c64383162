/*
 * Carries one asset application record as thirteen public strings and implements Parcelable so it
 * can be passed between Android components. writeToParcel and the Parcel constructor share one
 * field order, and CREATOR lets Android rebuild an instance from a Parcel. toString lists the same
 * fields for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetApply implements Parcelable {

    public String flag;
    public String assetName;
    public String applyUserName;
    public String applyUserPhoto;
    public String auditingUserName;
    public String factAuditingUserName;
    public String apply_time;
    public String apply_reason;
    public String apply_num;
    public String status;
    public String auditing_time;
    public String remark;
    public String number;

    /**
     * Leaves every field null for callers to fill by assignment.
     */
    public AssetApply() {
    }

    @Override
    public String toString() {
        return "AssetApply{" +
                "flag='" + flag + '\'' +
                ", assetName='" + assetName + '\'' +
                ", applyUserName='" + applyUserName + '\'' +
                ", applyUserPhoto='" + applyUserPhoto + '\'' +
                ", auditingUserName='" + auditingUserName + '\'' +
                ", factAuditingUserName='" + factAuditingUserName + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", apply_reason='" + apply_reason + '\'' +
                ", apply_num='" + apply_num + '\'' +
                ", remark='" + remark + '\'' +
                ", status='" + status + '\'' +
                ", auditing_time='" + auditing_time + '\'' +
                ", number='" + number + '\'' +
                '}';
    }

    /**
     * Reads fields in the same order writeToParcel writes them; this order puts remark before
     * status and auditing_time, unlike the declaration order, and only the match between these two
     * methods matters.
     */
    protected AssetApply(Parcel in) {
        flag = in.readString();
        assetName = in.readString();
        applyUserName = in.readString();
        applyUserPhoto = in.readString();
        auditingUserName = in.readString();
        factAuditingUserName = in.readString();
        apply_time = in.readString();
        apply_reason = in.readString();
        apply_num = in.readString();
        remark = in.readString();
        status = in.readString();
        auditing_time = in.readString();
        number = in.readString();
    }

    /**
     * Android looks up this static CREATOR to turn a Parcel back into an AssetApply and to
     * allocate typed arrays.
     */
    public static final Creator<AssetApply> CREATOR = new Creator<AssetApply>() {
        @Override
        public AssetApply createFromParcel(Parcel in) {
            return new AssetApply(in);
        }

        @Override
        public AssetApply[] newArray(int size) {
            return new AssetApply[size];
        }
    };

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, for example remark is the tenth value
        // written and the tenth read; writeString handles null, so unset fields round-trip as
        // null.
        dest.writeString(flag);
        dest.writeString(assetName);
        dest.writeString(applyUserName);
        dest.writeString(applyUserPhoto);
        dest.writeString(auditingUserName);
        dest.writeString(factAuditingUserName);
        dest.writeString(apply_time);
        dest.writeString(apply_reason);
        dest.writeString(apply_num);
        dest.writeString(remark);
        dest.writeString(status);
        dest.writeString(auditing_time);
        dest.writeString(number);

    }
}
