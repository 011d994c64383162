/*
 * A section is carried between screens as a Parcelable. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them: id, name, then isCheck as one byte.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多功能教室管理--节次（id、名称、是否选中），在节次选择、预约和使用页面之间传递
 */
public class MultifunctionalClassroomManagementSection implements Parcelable {
    public String id;
    public String name;//节次名称
    public boolean isCheck;//是否选中

    public MultifunctionalClassroomManagementSection() {
    }

    public MultifunctionalClassroomManagementSection(String id, String name, boolean isCheck) {
        this.id = id;
        this.name = name;
        this.isCheck = isCheck;
    }

    protected MultifunctionalClassroomManagementSection(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Any nonzero byte reads as true. writeToParcel writes 1 when checked and 0 otherwise, so
        // a checked section comes back as true.
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, both singly
     * and as arrays.
     */
    public static final Creator<MultifunctionalClassroomManagementSection> CREATOR = new Creator<MultifunctionalClassroomManagementSection>() {
        @Override
        public MultifunctionalClassroomManagementSection createFromParcel(Parcel in) {
            return new MultifunctionalClassroomManagementSection(in);
        }

        @Override
        public MultifunctionalClassroomManagementSection[] newArray(int size) {
            return new MultifunctionalClassroomManagementSection[size];
        }
    };
}
