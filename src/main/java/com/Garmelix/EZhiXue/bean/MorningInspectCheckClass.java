/*
 * One row of a check listing, made of grade and class names, two date strings, and type, status
 * and creator text. Its only method is toString, which prints all nine fields. Its date and type
 * repeat the two fields of MorningInspectCheckClassGroup, and the group's sample shows them equal,
 * so rows can be bucketed by that pair.
 */
package com.Garmelix.EZhiXue.bean;

public class MorningInspectCheckClass {

    /**
     * gradeName : 高一
     * className : 一班
     * checkDate : 2018-08-21
     * createDate : 2018-08-20 11:08:40
     * checkType : 0
     * status : 0
     * type : 1
     * date : 2018年08月
     */

    public String gradeName;
    public String className;
    public String checkDate;
    
    public String createDate;
    public String checkType;
    public String status;
    public String createUser;
    public String type;
    public String date;


    @Override
    public String toString() {
        return "MorningInspectCheckClass{" +
                "gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", checkDate='" + checkDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", checkType='" + checkType + '\'' +
                ", status='" + status + '\'' +
                ", createUser='" + createUser + '\'' +
                ", type='" + type + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
