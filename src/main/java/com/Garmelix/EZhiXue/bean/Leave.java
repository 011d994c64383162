/*
 * Holds one leave slip's id, reason, type name, times and leaveType as plain strings. toString
 * joins every field for logging and prints null fields as "null".
 */
package com.Garmelix.EZhiXue.bean;

public class Leave {
    /*请假单id*/
    public String id;
    /*请假理由*/
    public String reason;
    /*id类型名称*/
    public String typeName;
    /*审核结束时间*/
    public String createTime;
    /*请假日期*/
    public String createDate;

    public String leaveType;

    @Override
    public String toString() {
        return "Leave{" +
                "id='" + id + '\'' +
                ", reason='" + reason + '\'' +
                ", typeName='" + typeName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createDate='" + createDate + '\'' +
                ", leaveType='" + leaveType + '\'' +
                '}';
    }
}
