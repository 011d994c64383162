package com.Garmelix.EZhiXue.bean;

/**
 * 老师列表
 */
public class LunchProjectTeacher {

//    "teacherUser": "辅导员17",  老师账号
//    "teacherUserName": "辅导员17"  老师名称

    public String teacherUser;
    /**
     * Display name, which can hold the same text as the account in teacherUser.
     */
    public String teacherUserName;
}
