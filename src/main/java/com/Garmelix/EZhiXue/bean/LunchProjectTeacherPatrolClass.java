/*
 * Holds one class's patrol entry: class id and name, a list of LunchProjectContact tags, image
 * paths, remark, score and a submit flag. It is Parcelable, so it can be passed between Android
 * components. writeToParcel and the Parcel constructor share one seven-step order. The tag list
 * travels as a typed list rebuilt through LunchProjectContact.CREATOR, and the images travel as a
 * string list.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectTeacherPatrolClass implements Parcelable {
    //classId	caes31f30d2dc25270283846674384414  班级
    //className	思厂222操作234    班级
    public String classId;
    public String className;

    //lunchProjectContactList                   标签集合
    public List<LunchProjectContact> lunchProjectContactList;

    //enclosure	[]                              图片
    public List<String> enclosure = new ArrayList<>();

    //remark	234324234                            备注
    public String remark;

    //score	良好                                      评分
    public String score;

    //flag	1                                   提交标识 此标识是自己改进的，不是接口给的
    public String flag;

    /**
     * Keeps enclosure as an empty list and lunchProjectContactList null.
     */
    public LunchProjectTeacherPatrolClass() {
    }

    protected LunchProjectTeacherPatrolClass(Parcel in) {
        classId = in.readString();
        className = in.readString();
        // Each element is rebuilt through LunchProjectContact.CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        lunchProjectContactList = in.createTypedArrayList(LunchProjectContact.CREATOR);
        // Overwrites the empty-list initializer; a null list written by writeStringList reads back
        // as null.
        enclosure = in.createStringArrayList();
        remark = in.readString();
        score = in.readString();
        flag = in.readString();
    }

    /**
     * The order here must match the Parcel constructor step for step, including the two list steps
     * in the middle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeTypedList(lunchProjectContactList);
        dest.writeStringList(enclosure);
        dest.writeString(remark);
        dest.writeString(score);
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LunchProjectTeacherPatrolClass> CREATOR = new Creator<LunchProjectTeacherPatrolClass>() {
        @Override
        public LunchProjectTeacherPatrolClass createFromParcel(Parcel in) {
            return new LunchProjectTeacherPatrolClass(in);
        }

        @Override
        public LunchProjectTeacherPatrolClass[] newArray(int size) {
            return new LunchProjectTeacherPatrolClass[size];
        }
    };

    @Override
    public String toString() {
        return "LunchProjectTeacherPatrolClass{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", lunchProjectContactList=" + lunchProjectContactList +
                ", enclosure=" + enclosure +
                ", remark='" + remark + '\'' +
                ", score='" + score + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
