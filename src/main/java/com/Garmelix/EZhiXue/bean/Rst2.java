/*
 * Holds one record as public string fields plus two nested lists. It has no methods of its own, so
 * callers read and assign the fields directly, and any field left unset stays null.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Rst2 {
    public String id;
    public String senderName;
    public String receiveName;
    public String title;
    public String name;
    public String create_userName;
    public String content;
    public String t_razer_id;

    public String user_name;
    public String reply_userName;
    public String reply_content;
    public String reply_user;
    public String create_time;
    public String t_replies_id;


    public String options;
    public String remark;
    public String status;
    public String stepName;
    public String prevId;
    public String userId;
    public String groupName;
    public String userName;
    public String photo;
    public String userPhoto;
    public String reply_date;
    public String executeTime;
    public String approver_user;
    public String audit_status;
    public String end_time;
    public String start_time;
    public String sign;
    public String sign_date;
    public String sign_flag;
    public String sort;
    /**
     * Child records of this same type, so one record can nest others to any depth; it is null
     * until assigned.
     */
    public List<Rst2> listR;
    public List<InnerRst> list;
    public String phone_no;
    public String sign_time;

}
