/*
 * Student record passed between screens, holding identity, display, class placement and a list of
 * works. Name, grade and class each exist in a snake_case and a camelCase field, and the
 * field-taking constructors fill both spellings so either one reads the same value; other fields
 * stay null until set directly. writeToParcel writes every field in one fixed order and the Parcel
 * constructor reads them back in exactly that order. CREATOR is the entry point Android uses to
 * rebuild a Student from a Parcel.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Student implements Parcelable {
    /**
     * Copies each of name, grade and class into both spellings; id, warmLevel and the other fields
     * keep their defaults.
     */
    public Student(String student_name, String sex, String grade_name, String class_name) {
        this.student_name = student_name;
        this.studentName = student_name;

        this.sex = sex;

        this.grade_name = grade_name;
        this.gradeName = grade_name;
        this.class_name = class_name;
        this.className = class_name;
    }

    /**
     * Same as the four-argument constructor, plus warmLevel, which the shorter one leaves null.
     */
    public Student(String student_name, String sex, String grade_name, String class_name, String warmLevel) {
        this.student_name = student_name;
        this.studentName = student_name;

        this.sex = sex;

        this.grade_name = grade_name;
        this.gradeName = grade_name;
        this.class_name = class_name;
        this.className = class_name;

        this.warmLevel = warmLevel;
    }

    /**
     * For callers that fill the public fields one by one; the paired spellings are then not kept
     * in step and can hold different values.
     */
    public Student() {
    }

    public String id;
    public String student_id;
    public String student_name;
    public String studentName;
    public String StudentNO;
    public String studentCode;
    public String name;
    public String photo;
    public String PinYin;
    public String FirstPinYin;
    public String status;
    public String flag;
    public String remark;

    /**
     * Starts as an empty list, so a newly built Student can be appended to at once; the Parcel
     * constructor replaces it with the list it reads.
     */
    public List<String> urls = new ArrayList<>();

    public String grade_name;
    public String gradeName;
    public String class_name;
    public String className;
    public String CreateDate;
    public String age;
    public String sex;
    public String count;
    public String warmLevel;

    /**
     * Left null by every constructor except the Parcel one.
     */
    public List<Works> list;

    @Override
    public String toString() {
        return "Student{" +
                "id='" + id + '\'' +
                ", student_id='" + student_id + '\'' +
                ", student_name='" + student_name + '\'' +
                ", studentName='" + studentName + '\'' +
                ", StudentNO='" + StudentNO + '\'' +
                ", studentCode='" + studentCode + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", PinYin='" + PinYin + '\'' +
                ", FirstPinYin='" + FirstPinYin + '\'' +
                ", status='" + status + '\'' +
                ", flag='" + flag + '\'' +
                ", remark='" + remark + '\'' +
                ", urls=" + urls +
                ", grade_name='" + grade_name + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", class_name='" + class_name + '\'' +
                ", className='" + className + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", count='" + count + '\'' +
                ", warmLevel='" + warmLevel + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, because a Parcel holds values by
     * position only. Reading urls one step earlier, for example, would treat the data written for
     * remark as list data and shift every later field.
     */
    protected Student(Parcel in) {
        id = in.readString();
        student_id = in.readString();
        student_name = in.readString();
        studentName = in.readString();
        StudentNO = in.readString();
        studentCode = in.readString();
        name = in.readString();
        photo = in.readString();
        PinYin = in.readString();
        FirstPinYin = in.readString();
        status = in.readString();
        flag = in.readString();
        remark = in.readString();
        urls = in.createStringArrayList();
        grade_name = in.readString();
        gradeName = in.readString();
        class_name = in.readString();
        className = in.readString();
        CreateDate = in.readString();
        age = in.readString();
        sex = in.readString();
        count = in.readString();
        warmLevel = in.readString();
        // Each Works is rebuilt through its own CREATOR, so the Works read and write order must
        // also stay in step.
        list = in.createTypedArrayList(Works.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the marshalled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(student_id);
        parcel.writeString(student_name);
        parcel.writeString(studentName);
        parcel.writeString(StudentNO);
        parcel.writeString(studentCode);
        parcel.writeString(name);
        parcel.writeString(photo);
        parcel.writeString(PinYin);
        parcel.writeString(FirstPinYin);
        parcel.writeString(status);
        parcel.writeString(flag);
        parcel.writeString(remark);
        parcel.writeStringList(urls);
        parcel.writeString(grade_name);
        parcel.writeString(gradeName);
        parcel.writeString(class_name);
        parcel.writeString(className);
        parcel.writeString(CreateDate);
        parcel.writeString(age);
        parcel.writeString(sex);
        parcel.writeString(count);
        parcel.writeString(warmLevel);
        parcel.writeTypedList(list);
    }

    /**
     * Android finds this field by name to rebuild Students, so it must stay public static final
     * and be named CREATOR.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Student[size];
        }
    };
}
