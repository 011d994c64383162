/*
 * Holds one student's inspection record as 35 strings plus an isCheck selection flag, and
 * implements Parcelable so it can pass between Android components. writeToParcel and the Parcel
 * constructor must stay in lockstep, because CREATOR rebuilds an instance by reading values back
 * in the exact order they were written. toString lists every field.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MorningInspectCheck implements Parcelable {

    /**
     * id : 69
     * studentName : 称"
     * gender : 1
     * age : 6
     * studentPhoto : 1ba8328ebee54fd686ad7b5e86f6b2db.jpg
     * gradeClass : 高一一班
     * grade_id : 3b7b33eb3d774bdead44a0c20a084ac6
     * class_id : 2f80ad8358d64ca9a23049fb8998eed9
     * grade_name : 高一
     * class_name : 一班
     * student_id : ihgt8efdwecxa2s34
     * symptomName : ""
     * symptom : []
     * enclosure : ["1ba8328ebee54fd686ad7b5e86f6b2db.jpg","a35018049f5645fab5c2172fbc5a7143.jpg"]
     * diagnosis_enclosure : ["1ba8328ebee54fd686ad7b5e86f6b2db.jpg","a35018049f5645fab5c2172fbc5a7143.jpg"]
     * check_date : 2018-07-30
     * return_date : 2018-07-28
     * diagnostic_result : aaaaaaa
     * medical_unit : cccc
     * inspection_type : 2
     * inspectionTypeName : ""
     * check_type : 0
     * check_typeName : ""
     * inspectionFlag : 1
     * inspectionId : 32
     * remark : 21321321321
     * isCheck: false
     */

    public String id;
    public String studentName;
    public String gender;
    public String age;
    public String studentPhoto;
    public String gradeClass;
    public String grade_id;
    public String class_id;
    public String grade_name;
    public String class_name;
    public String student_id;
    public String symptomName;
    /**
     * symptom, enclosure and diagnosis_enclosure are single Strings, so any list form must already
     * be text when it is assigned, and the parcel code moves each as one string.
     */
    public String symptom;
    public String enclosure;
    public String diagnosis_enclosure;
    public String check_date;
    public String return_date;
    public String diagnostic_result;
    public String medical_unit;
    public String contact_phone;
    public String inspection_type;
    public String inspectionTypeName;
    public String check_type;
    public String check_typeName;
    public String inspectionFlag;
    public String inspectionId;
    public String remark;
    public String is_infection;//是否传染（0否，1是）

    public String start_time;
    public String end_time;
    public String create_time;
    public String create_user;
    public String leaveFlag;
    public String status;

    /**
     * Parcelled as one byte between remark and is_infection, so a selection survives passing the
     * object through a Parcel.
     */
    public boolean isCheck;//标识选择状态
    public String differentClass;

    /**
     * Leaves every String null and isCheck false; the Parcel constructor is the only other
     * constructor.
     */
    public MorningInspectCheck() {
    }

    /**
     * Prints all 36 fields; isCheck is the only unquoted one because it is a boolean.
     */
    @Override
    public String toString() {
        return "MorningInspectCheck{" +
                "id='" + id + '\'' +
                ", studentName='" + studentName + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", studentPhoto='" + studentPhoto + '\'' +
                ", gradeClass='" + gradeClass + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", student_id='" + student_id + '\'' +
                ", symptomName='" + symptomName + '\'' +
                ", symptom='" + symptom + '\'' +
                ", enclosure='" + enclosure + '\'' +
                ", diagnosis_enclosure='" + diagnosis_enclosure + '\'' +
                ", check_date='" + check_date + '\'' +
                ", return_date='" + return_date + '\'' +
                ", diagnostic_result='" + diagnostic_result + '\'' +
                ", medical_unit='" + medical_unit + '\'' +
                ", contact_phone='" + contact_phone + '\'' +
                ", inspection_type='" + inspection_type + '\'' +
                ", inspectionTypeName='" + inspectionTypeName + '\'' +
                ", check_type='" + check_type + '\'' +
                ", check_typeName='" + check_typeName + '\'' +
                ", inspectionFlag='" + inspectionFlag + '\'' +
                ", inspectionId='" + inspectionId + '\'' +
                ", remark='" + remark + '\'' +
                ", isCheck=" + isCheck +
                ", is_infection='" + is_infection + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", create_user='" + create_user + '\'' +
                ", leaveFlag='" + leaveFlag + '\'' +
                ", status='" + status + '\'' +
                ", differentClass='" + differentClass + '\'' +
                '}';
    }

    /**
     * Reads 27 strings from id to remark, one byte for isCheck, then is_infection and the seven
     * remaining strings, the same order writeToParcel uses. A Parcel keeps no field names, so
     * values match only by position: a new field needs its read and its write at the same spot, or
     * every later value lands in the wrong field.
     */
    protected MorningInspectCheck(Parcel in) {
        id = in.readString();
        studentName = in.readString();
        gender = in.readString();
        age = in.readString();
        studentPhoto = in.readString();
        gradeClass = in.readString();
        grade_id = in.readString();
        class_id = in.readString();
        grade_name = in.readString();
        class_name = in.readString();
        student_id = in.readString();
        symptomName = in.readString();
        symptom = in.readString();
        enclosure = in.readString();
        diagnosis_enclosure = in.readString();
        check_date = in.readString();
        return_date = in.readString();
        diagnostic_result = in.readString();
        medical_unit = in.readString();
        contact_phone = in.readString();
        inspection_type = in.readString();
        inspectionTypeName = in.readString();
        check_type = in.readString();
        check_typeName = in.readString();
        inspectionFlag = in.readString();
        inspectionId = in.readString();
        remark = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 0 or 1.
        isCheck = in.readByte() != 0;
        is_infection = in.readString();

        start_time = in.readString();
        end_time = in.readString();
        create_time = in.readString();
        create_user = in.readString();
        leaveFlag = in.readString();
        status = in.readString();
        differentClass = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(studentName);
        dest.writeString(gender);
        dest.writeString(age);
        dest.writeString(studentPhoto);
        dest.writeString(gradeClass);
        dest.writeString(grade_id);
        dest.writeString(class_id);
        dest.writeString(grade_name);
        dest.writeString(class_name);
        dest.writeString(student_id);
        dest.writeString(symptomName);
        dest.writeString(symptom);
        dest.writeString(enclosure);
        dest.writeString(diagnosis_enclosure);
        dest.writeString(check_date);
        dest.writeString(return_date);
        dest.writeString(diagnostic_result);
        dest.writeString(medical_unit);
        dest.writeString(contact_phone);
        dest.writeString(inspection_type);
        dest.writeString(inspectionTypeName);
        dest.writeString(check_type);
        dest.writeString(check_typeName);
        dest.writeString(inspectionFlag);
        dest.writeString(inspectionId);
        dest.writeString(remark);
        // true becomes 1 and false becomes 0, the two values the reader turns back into the flag.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(is_infection);

        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(create_time);
        dest.writeString(create_user);
        dest.writeString(leaveFlag);
        dest.writeString(status);
        dest.writeString(differentClass);
    }

    @Override
    public int describeContents() {
        // 0 says the contents hold no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<MorningInspectCheck> CREATOR = new Creator<MorningInspectCheck>() {
        @Override
        public MorningInspectCheck createFromParcel(Parcel in) {
            return new MorningInspectCheck(in);
        }

        @Override
        public MorningInspectCheck[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new MorningInspectCheck[size];
        }
    };


}
