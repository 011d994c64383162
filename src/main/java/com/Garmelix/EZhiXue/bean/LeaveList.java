package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 请假查询   实体类
 */
public class LeaveList {
    //user_id (string, optional): 登录账号ID ,
    //count (string, optional): 这个学期请假次数 ,
    //leaveInfo (Array[请假单])
    /*登陆账号ID*/
    public String user_id;
    /*这个学期请假次数*/
    public String count;
    /*请假列表*/
    public List<LeaveListInfo> leaveInfo;

    /**
     * count is a string and must be parsed before arithmetic.
     */
    @Override
    public String toString() {
        return "LeaveList{" +
                "user_id='" + user_id + '\'' +
                ", count='" + count + '\'' +
                ", leaveInfo=" + leaveInfo +
                '}';
    }
}
