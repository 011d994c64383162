/*
 * Plain data holder for one lunch class: identifier and name as strings, the class teacher and
 * duty teacher names, and the isCheck and isOpen flags, which both start false. toString prints
 * all six fields for logging.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectEatClass {
    //"lunchClassId": 7,
    //"lunchClassName": "1276",
    //"isCheck":0                      //是否选中,0未选中,1选中
    public String lunchClassId;
    public String lunchClassName;
    public String teacherName;
    public String dutyTeacherName;
    public boolean isCheck;
    public boolean isOpen;

    @Override
    public String toString() {
        return "LunchProjectEatClass{" +
                "lunchClassId='" + lunchClassId + '\'' +
                ", lunchClassName='" + lunchClassName + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", dutyTeacherName='" + dutyTeacherName + '\'' +
                ", isCheck=" + isCheck +
                ", isOpen=" + isOpen +
                '}';
    }
}
