package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.Objects;

/**
 *   名称：年级班级
 */

public class GradeClass implements Parcelable,IPickerViewData{

    /**
     * <row>
     * <postType>0</postType>
     * <positionFlag>000</positionFlag>
     * <gradeId />
     * <classId />
     * <grade_id>8</grade_id>
     * <class_id>12</class_id>
     * <grade_name>初一</grade_name>
     * <class_name>初一(6)班</class_name>
     * <type>2</type>
     * </row>
     */

    public String gradeId;
    public String classId;

    public String grade_id;
    public String class_id;
    public String grade_name;
    public String class_name;
    public String type;

    /**
     * Selection state is parceled as a byte, 1 or 0, and so survives parceling.
     */
    public boolean isCheck;
    public String positionFlag;
    //区分 学生 老师的 班级 名称显示
    //老师的班级名称 已经有类似格式(取的 gradeName)
    public String className;
    public String gradeName;

    public GradeClass() {
    }

    /**
     * Sets only class id and name, so grade_id stays null; equals and hashCode then treat it as
     * the null grade.
     */
    public GradeClass(String class_id, String class_name) {
        this.class_id = class_id;
        this.class_name = class_name;
    }



    /**
     * Reads in exactly the order writeToParcel writes. isCheck comes back true for any non-zero
     * byte.
     */
    protected GradeClass(Parcel in) {
        gradeId = in.readString();
        classId = in.readString();
        grade_id = in.readString();
        class_id = in.readString();
        grade_name = in.readString();
        class_name = in.readString();
        type = in.readString();
        isCheck = in.readByte() != 0;
        positionFlag = in.readString();
        className = in.readString();
        gradeName = in.readString();
    }

    public static final Creator<GradeClass> CREATOR = new Creator<GradeClass>() {
        @Override
        public GradeClass createFromParcel(Parcel in) {
            return new GradeClass(in);
        }

        @Override
        public GradeClass[] newArray(int size) {
            return new GradeClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror GradeClass(Parcel); isCheck is written as a single byte between type
        // and positionFlag.
        dest.writeString(gradeId);
        dest.writeString(classId);
        dest.writeString(grade_id);
        dest.writeString(class_id);
        dest.writeString(grade_name);
        dest.writeString(class_name);
        dest.writeString(type);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(positionFlag);
        dest.writeString(className);
        dest.writeString(gradeName);
    }


    /**
     * Equality uses only grade_id, so two classes of the same grade compare equal, and a HashSet
     * keeps one per grade; a null grade_id equals only a null one. Precondition: obj is a
     * GradeClass.
     */
    @Override
    public boolean equals(Object obj) {
        GradeClass gradeClass = (GradeClass)obj;
        return Objects.equals(grade_id, gradeClass.grade_id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return Objects.hashCode(grade_id);
    }

    /**
     * The picker shows class_name, not grade_name.
     */
    @Override
    public String getPickerViewText() {
        return class_name;
    }
}
