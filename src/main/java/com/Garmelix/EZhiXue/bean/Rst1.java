/*
 * Record with creator, content and photo fields, a point and count pair, a nested InnerRst list,
 * and per-user sign fields whose names match NonListInfo, such as sign_date, startTime, signName,
 * status and statusName; all scalar fields are strings.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Rst1 {

    public String name;
    public String create_by;
    public String createName;
    public String create_date;
    public String content;
    public String photo;
    public String userPhoto;
    public String del_flag;
    public String point;
    public String count;
    /**
     * Only non-string field; toString prints it through the list's own toString, so each InnerRst
     * shows in whatever form its toString gives.
     */
    public List<InnerRst> list;
    public String id;
    public String phone_no;
    public String user_name;
    public String sign_date;
    public String endTime;
    public String startTime;
    public String signName;
    public String status;
    public String statusName;


    /**
     * Prints all twenty fields in declaration order.
     */
    @Override
    public String toString() {
        return "Rst1{" +
                "name='" + name + '\'' +
                ", create_by='" + create_by + '\'' +
                ", createName='" + createName + '\'' +
                ", create_date='" + create_date + '\'' +
                ", content='" + content + '\'' +
                ", photo='" + photo + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", del_flag='" + del_flag + '\'' +
                ", point='" + point + '\'' +
                ", count='" + count + '\'' +
                ", list=" + list +
                ", id='" + id + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", user_name='" + user_name + '\'' +
                ", sign_date='" + sign_date + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", signName='" + signName + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                '}';
    }
}
