package com.Garmelix.EZhiXue.bean;

/**
 * Daily attendance counts for one class. Every count is a string and must be parsed before
 * summing, e.g. presentCount plus absentCount.
 */
public class LunchProjectAttendance {
     /*lunchClassId (string, optional): 班级id ,
  lunchClassName (string, optional): 班级名称 ,
  createUserName (string, optional): 家长 ,
  date (string, optional): 日期 ,
  dateWeek (string, optional): 星期 ,
  count (string, optional): 总数 ,
  presentCount (string, optional): 当天在校数 ,
  absentCount (string, optional): 缺勤数 ,
  leaveCount (string, optional): 当天请假数 ,
  sickLeaveCount (string, optional): 病假数*/
     public String lunchClassId;
     public String lunchClassName;
     public String createUserName;
     public String date;
     public String dateWeek;
     public String count;
     public String presentCount;
     public String absentCount;
     public String leaveCount;
     public String sickLeaveCount;

}
