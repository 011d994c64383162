/*
 * Carries one asset record as thirteen public strings and implements Parcelable so an Asset can be
 * put into an Intent or Bundle and rebuilt on the other side. writeToParcel writes the fields and
 * the Parcel constructor reads them back in the same fixed order; CREATOR is the hook Android
 * calls to run that constructor.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Asset implements Parcelable {

    public String id;
    public String assetsName;
    public String assetBatch;
    public String assetBatchId;//入库批次号
    public String refineId;//装配批次号
    public String location;
    public String assetNum;
    public String canApplyNum;//可用数量
    public String number;//总数量
    public String qrCode;
    public String factor;//因子
    public String createTime;//资产第一次入库时间
    public String repair_date;//资产维修时间


    @Override
    public String toString() {
        return "Asset{" +
                "id='" + id + '\'' +
                ", assetsName='" + assetsName + '\'' +
                ", assetBatch='" + assetBatch + '\'' +
                ", assetBatchId='" + assetBatchId + '\'' +
                ", refineId='" + refineId + '\'' +
                ", location='" + location + '\'' +
                ", assetNum='" + assetNum + '\'' +
                ", canApplyNum='" + canApplyNum + '\'' +
                ", number='" + number + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", factor='" + factor + '\'' +
                ", createTime='" + createTime + '\'' +
                ", repair_date='" + repair_date + '\'' +
                '}';
    }

    /**
     * Leaves every field null; callers fill them by direct assignment.
     */
    public Asset() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel has no field names,
     * so a new field must be added at the same position in both methods or every later value
     * shifts into the wrong field.
     */
    protected Asset(Parcel in) {
        id = in.readString();
        assetsName = in.readString();
        assetBatch = in.readString();
        assetBatchId = in.readString();
        refineId = in.readString();
        location = in.readString();
        assetNum = in.readString();
        canApplyNum = in.readString();
        number = in.readString();
        qrCode = in.readString();
        factor = in.readString();
        createTime = in.readString();
        repair_date = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling, and newArray lets it allocate a
     * typed Asset array.
     */
    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor; writeString accepts null, so an unset field
        // comes back as null after the round trip.
        dest.writeString(id);
        dest.writeString(assetsName);
        dest.writeString(assetBatch);
        dest.writeString(assetBatchId);
        dest.writeString(refineId);
        dest.writeString(location);
        dest.writeString(assetNum);
        dest.writeString(canApplyNum);
        dest.writeString(number);
        dest.writeString(qrCode);
        dest.writeString(factor);
        dest.writeString(createTime);
        dest.writeString(repair_date);
    }
}
