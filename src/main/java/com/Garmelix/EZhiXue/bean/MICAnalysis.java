/*
 * Carries one row of symptom analysis data, all as strings. It holds the symptom name, id and
 * count, grade and class identifiers under two naming styles (gradeName and grade_name, className
 * and class_id), the inspection type, warning level and number, a time range, day and creation
 * date. A nested classList of MorningInspectCheckGradeClass entries is also included. toString
 * prints every field, expanding classList through each element's toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class MICAnalysis {

    public String symptomName;   //症状名称
    public String symptom;       //症状id
    public String count;         //该症状人数(不展示)

    public String gradeName;
    public String grade_name;
    public String grade_id;
    public String inspectionTypeName;
    public String inspectionType;
    public String warmLevel;
    public String warmNum;
    public String num;
    public String startTime;
    public String endTime;
    public String day;
    public String createDate;
    public String class_id;
    public String className;

    /**
     * Stays null unless filled in, and toString then prints it as null.
     */
    public List<MorningInspectCheckGradeClass> classList;

    @Override
    public String toString() {
        return "MICAnalysis{" +
                "symptomName='" + symptomName + '\'' +
                ", count='" + count + '\'' +
                ", symptom='" + symptom + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", inspectionTypeName='" + inspectionTypeName + '\'' +
                ", inspectionType='" + inspectionType + '\'' +
                ", warmLevel='" + warmLevel + '\'' +
                ", classList=" + classList +
                ", warmNum='" + warmNum + '\'' +
                ", num='" + num + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", day='" + day + '\'' +
                ", createDate='" + createDate + '\'' +
                ", class_id='" + class_id + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}
