/*
 * Per-user record of a sign date, start and end times, sign name, user id, name, phone, photo and
 * a status with its display name, all strings; Rst1 declares fields with the same names, and
 * toString prints each of the ten fields in declaration order.
 */
package com.Garmelix.EZhiXue.bean;

public class NonListInfo {

    public String sign_date;
    public String endTime;
    public String signName;
    public String user_id;
    public String startTime;
    public String user_name;
    public String phone_no;
    public String photo;
    public String status;
    public String statusName;

    @Override
    public String toString() {
        return "NonListInfo{" +
                "sign_date='" + sign_date + '\'' +
                ", endTime='" + endTime + '\'' +
                ", signName='" + signName + '\'' +
                ", user_id='" + user_id + '\'' +
                ", startTime='" + startTime + '\'' +
                ", user_name='" + user_name + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", photo='" + photo + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                '}';
    }
}
