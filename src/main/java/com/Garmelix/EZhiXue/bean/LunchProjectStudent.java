/*
 * Carries one student's lunch record as strings, mixing student, parent, class and lunch-class
 * details, so it can be passed between Android components through a Parcel. writeToParcel writes
 * all 27 fields in one fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the hook Android uses to rebuild single instances and arrays from that stream. The
 * parcel order differs from the declaration order; only the write and read orders have to agree.
 * The no-arg constructor leaves every field null, and the four-argument one fills only the first
 * four.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LunchProjectStudent implements Parcelable {
    public String studentUser; //学生用户
    public String studentName;  //学生姓名
    public String photo;  // 头像
    public String state;
    public String flag;  //是否用餐 (1是 2否 )
    public String remark;
    public String id;// "视频和图片id",
    public String sex;// "性别",
    public String site;// "点位置",
    public String className;// "2",
    public String mphoneNo;// "父子电话号码",
    public String gradeName;// "2025",
    public String schoolId;// "学校id",
    public String headmasterPhone;// "学管电话"
    public String userName;
    public String age;// "年龄",
    public String hasParents;// "1",父子账号是否存在
    public String parentName;
    public String parentPhoto;// "父子头像",
    public String isFlag;// "是否发视频学校通知",
    public String lunchClassName;// "1276",
    public String lunchClassId;// "13",
    public String date;// "2018-08-01",
    public String userId;// "34265",
    public String headmasterName;
    public String classId;// "2626"
    public String avoidFood;// "香菇"


    /**
     * Leaves every field null so callers can assign them one by one.
     */
    public LunchProjectStudent() {
    }

    /**
     * Sets only the four basic display fields. The other 23 stay null and are still written to a
     * parcel as nulls, which readString returns as null again.
     */
    public LunchProjectStudent(String studentUser, String studentName, String photo, String state) {
        this.studentUser = studentUser;
        this.studentName = studentName;
        this.photo = photo;
        this.state = state;
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them. A Parcel carries no field
     * names, so adding, removing or reordering one read here without the matching write shifts
     * every later value. For example, swapping the gradeName and className reads would put the
     * class name into gradeName and the grade name into className.
     */
    protected LunchProjectStudent(Parcel in) {
        studentUser = in.readString();
        studentName = in.readString();
        photo = in.readString();
        state = in.readString();
        flag = in.readString();
        remark = in.readString();
        gradeName = in.readString();
        className = in.readString();
        age = in.readString();
        sex = in.readString();
        hasParents = in.readString();
        parentName = in.readString();
        parentPhoto = in.readString();
        mphoneNo = in.readString();
        avoidFood = in.readString();
        lunchClassId = in.readString();
        lunchClassName = in.readString();
        classId = in.readString();
        date = in.readString();
        schoolId = in.readString();
        userId = in.readString();
        userName = in.readString();
        id = in.readString();
        site = in.readString();
        isFlag = in.readString();
        headmasterName = in.readString();
        headmasterPhone = in.readString();
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor;
     * appending it at the end of both keeps earlier fields aligned. flags is not used because
     * every value is a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentUser);
        dest.writeString(studentName);
        dest.writeString(photo);
        dest.writeString(state);
        dest.writeString(flag);
        dest.writeString(remark);
        dest.writeString(gradeName);
        dest.writeString(className);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(hasParents);
        dest.writeString(parentName);
        dest.writeString(parentPhoto);
        dest.writeString(mphoneNo);
        dest.writeString(avoidFood);
        dest.writeString(lunchClassId);
        dest.writeString(lunchClassName);
        dest.writeString(classId);
        dest.writeString(date);
        dest.writeString(schoolId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(id);
        dest.writeString(site);
        dest.writeString(isFlag);
        dest.writeString(headmasterName);
        dest.writeString(headmasterPhone);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static field that Parcelable unmarshalling looks up. createFromParcel delegates to
     * the protected constructor, and newArray only allocates an array of nulls of the requested
     * size.
     */
    public static final Creator<LunchProjectStudent> CREATOR = new Creator<LunchProjectStudent>() {
        @Override
        public LunchProjectStudent createFromParcel(Parcel in) {
            return new LunchProjectStudent(in);
        }

        @Override
        public LunchProjectStudent[] newArray(int size) {
            return new LunchProjectStudent[size];
        }
    };

    /**
     * Lists fields in parcel order, not declaration order, and includes both phone number fields
     * in the output.
     */
    @Override
    public String toString() {
        return "LunchProjectStudent{" +
                "studentUser='" + studentUser + '\'' +
                ", studentName='" + studentName + '\'' +
                ", photo='" + photo + '\'' +
                ", state='" + state + '\'' +
                ", flag='" + flag + '\'' +
                ", remark='" + remark + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", hasParents='" + hasParents + '\'' +
                ", parentName='" + parentName + '\'' +
                ", parentPhoto='" + parentPhoto + '\'' +
                ", mphoneNo='" + mphoneNo + '\'' +
                ", avoidFood='" + avoidFood + '\'' +
                ", lunchClassId='" + lunchClassId + '\'' +
                ", lunchClassName='" + lunchClassName + '\'' +
                ", classId='" + classId + '\'' +
                ", date='" + date + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", id='" + id + '\'' +
                ", site='" + site + '\'' +
                ", isFlag='" + isFlag + '\'' +
                ", headmasterName='" + headmasterName + '\'' +
                ", headmasterPhone='" + headmasterPhone + '\'' +
                '}';
    }
}
