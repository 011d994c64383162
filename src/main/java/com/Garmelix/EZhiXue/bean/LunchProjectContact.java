/*
 * Carries a teacher-replacement entry between Android components: the current teacher, the
 * replacement teacher, the class, a flag and a type string. writeToParcel and the Parcel
 * constructor, reached through CREATOR, use one fixed order for the eight strings. Each field's
 * place in the parcel is set by that order alone. toString lists them for logging.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LunchProjectContact implements Parcelable {
/*{ userId (string, optional): 值班老师id ,
  userName (string, optional): 值班老师名字 ,
  replaceUserId (string, optional): 代课老师id ,
  replaceUserName (string, optional): 代课老师名字 ,
  classId (string, optional): 班级ID ,
  className (string, optional): 班级名字 ,
  flag (string, optional): flag ,
  type (string, optional): 1 值班老师替换流程  2 班主任替换流程*/
    public String userId;
    public String userName;
    public String replaceUserId;
    public String replaceUserName;
    public String classId;
    public String className;
    public String flag;
    public String type;


    /**
     * Leaves all eight fields null, for callers that fill them one by one before parcelling.
     */
    public LunchProjectContact(){

    }


    /**
     * Reads userId through type in the same order writeToParcel writes them. Adding a field on one
     * side only would shift every later value into the wrong field.
     */
    protected LunchProjectContact(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        replaceUserId = in.readString();
        replaceUserName = in.readString();
        classId = in.readString();
        className = in.readString();
        flag = in.readString();
        type = in.readString();
    }

    public static final Creator<LunchProjectContact> CREATOR = new Creator<LunchProjectContact>() {
        @Override
        public LunchProjectContact createFromParcel(Parcel in) {
            return new LunchProjectContact(in);
        }

        @Override
        public LunchProjectContact[] newArray(int size) {
            return new LunchProjectContact[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(replaceUserId);
        parcel.writeString(replaceUserName);
        parcel.writeString(classId);
        parcel.writeString(className);
        parcel.writeString(flag);
        parcel.writeString(type);
    }

    /**
     * Zero since only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LunchProjectContact{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", replaceUserId='" + replaceUserId + '\'' +
                ", replaceUserName='" + replaceUserName + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", flag='" + flag + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
