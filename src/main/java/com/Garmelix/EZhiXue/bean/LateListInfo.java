/*
 * Holds one student's late-arrival entry as plain strings filled from JSON: when it was signed,
 * the student, the photo and parent phone, the applicant, and the valid time window. toString
 * prints every field for logging.
 */
package com.Garmelix.EZhiXue.bean;

/**
 * 迟到查询  学生列表数据
 */
public class LateListInfo {
    /*迟到时间*/
    public String sign_date;
    public String sign_time;
    /*学生的用户id*/
    public String user_name;
    /*迟到照片*/
    public String photo;
    /*学生家长的电话*/
    public String phone_no;
    /*迟到申请人*/
    public String name;
    /*迟到有效开始时间*/
    public String start_time;
    /*迟到结束时间*/
    public String end_time;

    @Override
    public String toString() {
        return "LateListInfo{" +
                "sign_date='" + sign_date + '\'' +
                ", sign_time='" + sign_time + '\'' +
                ", user_name='" + user_name + '\'' +
                ", photo='" + photo + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", name='" + name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
