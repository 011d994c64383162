/*
 * Carries one student's health-check and leave record: identity fields, daily inspection results,
 * symptom and diagnosis details, and leave request fields. It is Parcelable, so it can be passed
 * between Android components. writeToParcel writes 30 strings and one byte in declaration order,
 * and the Parcel constructor reads them back in that same order. CREATOR rebuilds objects and
 * arrays from that stream. Every value except isCheck is a string, so codes such as ages, type ids
 * and flags stay unparsed and must be compared as text, for example "1" rather than 1.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MICStudent implements Parcelable {

    //studentId	                16707                        学生id
    //studentName	            	            学生姓名
    //studentPhoto	            /keepApp/20180926/photo/5d8c8927-081d-4ed2-9458-b5f9b835e06f.png        学生头像
    public String studentId;
    public String studentName;
    public String studentPhoto;

    //studentSex	            男                              学生性别
    //studentAge	            10        学生年龄     int
    public String studentSex;
    public String studentAge;

    //isCheck                   true 学生是本人  false 学生不是本人，是代本人
    public boolean isCheck;

    //inspectionFlag	1                               ="0"表示未每日晨检 ="1"表示为每日晨检 "2" for 表示为每日午检
    //inspectionId	a2c4492eab4911e8beb30050568e1750        		主键ID  晨午检id
    //check_type	1                                 体检类型ID="0" 每日正常体检  ="1" 教师提交体检，待审批 ="2" 审批拒绝
    //check_typeName	未熄杰峡狠ァ                   		体检类型名称 ="0" 每日正常体检 空 ="1" 教师提交体检，待审批 空 ="2" 审批拒绝
    //checkDate	                2019-07-08 00:00:00                                                	体检时间
    //gradeId	                c92c335b117911e7bab400163e0e2323                        		年级ID
    //classId	                c97185e6117911e7bab400163e0e2323                          	班级编号
    //inspection_type	                3                                                               异常类型ID  1发热;2抽搐;3进食不佳;4睡眠不安;5情绪不稳定;6呼吸道症状;7拉稀/腹泻;8皮肤外伤;9其它;10心慌心跳过速;11嗜睡
    //inspection_typeName	            空                                      	异常类型名字
    //symptom	                        3,5                                      病症ID
    //symptomName	                    进食不佳,情绪不稳定                           病症名字
    //remark	                        234                       	备注
    //is_infection	                    1                                       	是否传染 =1是，=0否
    //medical_unit	                    234                                         医疗单位名字
    //diagnostic_result	                23                                          诊断结果
    //diagnosis_enclosure	            /keepApp/20180926/photo/b365d870-4f85-4a94-90dd-4232f139b01d.png                             诊断附件
    public String inspectionFlag;
    public String inspectionId;
    public String check_type;
    public String check_typeName;
    public String checkDate;
    public String gradeId;
    public String classId;
    public String inspection_type;
    public String inspection_typeName;
    public String symptom;
    public String symptomName;
    public String remark;
    public String is_infection;
    public String medical_unit;
    public String diagnostic_result;
    public String diagnosis_enclosure;

    /*stateFlag = "0"
    nameFlag = "请假"
    leaveId : "03b872adf2a03f42eefb0cb65e5f585b"               			请假ID
    leaveFlag : "2"                                                     	请假类型 1填报；2提交 ；3延期
    reason : "520"                                               		请假原因
    status : "1"                                                        	请假类型  (1 事假；2 病假；3：伤假  )
    start_time : "2018-11-01"                                    	起始时间
    end_time : "2018-11-01"                                      	结束时间
    return_date : "2018-11-01"                                   	返回日期
    disease_typeName : ""                                                	病症名称
    url : ""                                                             	附件
    leaveTypeName : "事假"                               			请假类型名称  (1 事假；2 病假；3：伤假  )*/
    public String leaveId;
    public String leaveFlag;
    public String reason;
    public String status;
    public String disease_typeName;
    public String leaveTypeName;
    public String return_date;
    public String url;
    public String start_time;
    public String end_time;

    /**
     * Leaves every string null and isCheck false.
     */
    public MICStudent() {
    }

    /**
     * Reads items in exactly the order writeToParcel writes them. The sixth item is the isCheck
     * byte rather than a string, so any reorder or insertion on one side only misaligns the
     * stream, and every later field receives the wrong value.
     */
    protected MICStudent(Parcel in) {
        studentId = in.readString();
        studentName = in.readString();
        studentPhoto = in.readString();
        studentSex = in.readString();
        studentAge = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true reads back as true and the 0
        // reads back as false.
        isCheck = in.readByte() != 0;
        inspectionFlag = in.readString();
        inspectionId = in.readString();
        check_type = in.readString();
        check_typeName = in.readString();
        checkDate = in.readString();
        gradeId = in.readString();
        classId = in.readString();
        inspection_type = in.readString();
        inspection_typeName = in.readString();
        symptom = in.readString();
        symptomName = in.readString();
        remark = in.readString();
        is_infection = in.readString();
        medical_unit = in.readString();
        diagnostic_result = in.readString();
        diagnosis_enclosure = in.readString();
        // The leave fields come last, after the diagnosis fields, in the same block order used by
        // writeToParcel.
        leaveId = in.readString();
        leaveFlag = in.readString();
        reason = in.readString();
        status = in.readString();
        disease_typeName = in.readString();
        leaveTypeName = in.readString();
        return_date = in.readString();
        url = in.readString();
        start_time = in.readString();
        end_time = in.readString();
    }

    /**
     * A new field must go at the same position here and in the Parcel constructor; appending it at
     * the end of both keeps all earlier fields aligned. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(studentPhoto);
        dest.writeString(studentSex);
        dest.writeString(studentAge);
        // Encodes the flag as byte 1 for true and 0 for false, which matches the != 0 test on
        // read.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(inspectionFlag);
        dest.writeString(inspectionId);
        dest.writeString(check_type);
        dest.writeString(check_typeName);
        dest.writeString(checkDate);
        dest.writeString(gradeId);
        dest.writeString(classId);
        dest.writeString(inspection_type);
        dest.writeString(inspection_typeName);
        dest.writeString(symptom);
        dest.writeString(symptomName);
        dest.writeString(remark);
        dest.writeString(is_infection);
        dest.writeString(medical_unit);
        dest.writeString(diagnostic_result);
        dest.writeString(diagnosis_enclosure);
        // The leave block starts here; its ten strings must stay in this order to match the reads
        // that begin with leaveId.
        dest.writeString(leaveId);
        dest.writeString(leaveFlag);
        dest.writeString(reason);
        dest.writeString(status);
        dest.writeString(disease_typeName);
        dest.writeString(leaveTypeName);
        dest.writeString(return_date);
        dest.writeString(url);
        dest.writeString(start_time);
        dest.writeString(end_time);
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
     * the protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<MICStudent> CREATOR = new Creator<MICStudent>() {
        @Override
        public MICStudent createFromParcel(Parcel in) {
            return new MICStudent(in);
        }

        @Override
        public MICStudent[] newArray(int size) {
            return new MICStudent[size];
        }
    };

    /**
     * Prints all 31 fields in parcel order, so output taken before and after a parcel round trip
     * can be compared line for line.
     */
    @Override
    public String toString() {
        return "MICStudent{" +
                "studentId='" + studentId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", studentPhoto='" + studentPhoto + '\'' +
                ", studentSex='" + studentSex + '\'' +
                ", studentAge='" + studentAge + '\'' +
                ", isCheck=" + isCheck +
                ", inspectionFlag='" + inspectionFlag + '\'' +
                ", inspectionId='" + inspectionId + '\'' +
                ", check_type='" + check_type + '\'' +
                ", check_typeName='" + check_typeName + '\'' +
                ", checkDate='" + checkDate + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", classId='" + classId + '\'' +
                ", inspection_type='" + inspection_type + '\'' +
                ", inspection_typeName='" + inspection_typeName + '\'' +
                ", symptom='" + symptom + '\'' +
                ", symptomName='" + symptomName + '\'' +
                ", remark='" + remark + '\'' +
                ", is_infection='" + is_infection + '\'' +
                ", medical_unit='" + medical_unit + '\'' +
                ", diagnostic_result='" + diagnostic_result + '\'' +
                ", diagnosis_enclosure='" + diagnosis_enclosure + '\'' +
                ", leaveId='" + leaveId + '\'' +
                ", leaveFlag='" + leaveFlag + '\'' +
                ", reason='" + reason + '\'' +
                ", status='" + status + '\'' +
                ", disease_typeName='" + disease_typeName + '\'' +
                ", leaveTypeName='" + leaveTypeName + '\'' +
                ", return_date='" + return_date + '\'' +
                ", url='" + url + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
