package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 评分保存Bean
 */
public class MealClass {

    //lunchClassId	1                     //整平班id
    //queryDate                            //获取数据时间
    //userId	f58bbbfe8c3a11e89f9f5254002522d5
    //schoolId	cc441fad807011e78c8cfa163effb15b
    //content	值的鲜香                     //评分内容
    //score	3                            //分值
    //addr	/keepApp/memo.jpg            //图片地址
    //shouldTeacherUser                    //第一段班级老师id
    //teacherUser                          //供餐班老师id
    public String lunchClassId;
    public String queryDate;
    public String userId;
    public String schoolId;
    public String content;
    public String score;
    public String addr;
    public String shouldTeacherUser;
    public String teacherUser;

    /**
     * Per-teacher entries. Each one repeats shouldTeacherUser and teacherUser at its own level and
     * adds a checkFlag.
     */
    public List<MealTeacher> userStr;
}
