/*
 * Plain holder for one record that pairs the covering teacher with the originally assigned one,
 * each given by phone, name and photo. It also carries the class, time, state, flag and remark.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectClassLeaderApply {
    //替班流程表

    public String date;
    public String teacherUserMphoneNo;
    public String teacherUserName;
    public String teacherUserPhoto;
    public String gradeName;
    public String className;
    public String createTime;
    public String shouldUserMphoneNo;
    public String shouldUserName;
    public String shouldUserPhoto;

    public String state;
    public String flag;
    public String remark;
    public String lunchClassName;

}
