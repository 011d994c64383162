/*
 * Holds one teacher pairing for a saved score: the two teacher ids and checkFlag, all kept as
 * strings, with toString printing all three for logging.
 */
package com.Garmelix.EZhiXue.bean;

/**
 * 评分保存Bean
 */
public class MealTeacher {

    //shouldTeacherUser:34320                     //第一段班级老师id
    //teacherUser:34320_69d6c2a57e2611e89f935254002522d5     //供餐班老师id
    //checkFlag:                                  //分段整平标志, 1是 0否
    public String shouldTeacherUser;
    public String teacherUser;
    public String checkFlag;

    @Override
    public String toString() {
        return "MealTeacher{" +
                "shouldTeacherUser='" + shouldTeacherUser + '\'' +
                ", teacherUser='" + teacherUser + '\'' +
                ", checkFlag='" + checkFlag + '\'' +
                '}';
    }
}
