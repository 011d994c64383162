package com.Garmelix.EZhiXue.bean;

/**
 * This class has no fields. The comment only lists the check-in response keys.
 */
public class InstantCheckIn {
    /*{
            u_id (string, optional): 用户ID ,
            start_time (string, optional): 开始时间 ,
            end_time (string, optional): 结束时间 ,
            month (string, optional): 月份 ,
            listapp (Array[签到详情]),
            listappMonth (Array[签到详情]),
            listStudent (Array[学生签到详情]),
            listStudentMonth (Array[学生签到详情])
            liststuAm(Array[学生签到详情]),
            liststuPm(Array[学生签到详情])
            }*/

}
