/*
 * Holds one record of public string fields with two nested lists, one of Parent entries and one of
 * SignInAppeal entries. Its only behaviour is a toString for printing, and any field left unset
 * stays null.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Rst3 {
    public String count;
    public String name;
    public List<Parent> list;
    public String id;
    public String create_user;
    public String start_time;
    public String end_time;
    public String photo;
    public String user_name;
    public String userName;
    public String phone_no;
    public String sign_time;
    public String sign_out_time;
    public String sign_out_flag;
    public String wifi_ip;
    public String wifi_name;
    public String sign_flag;

    /**
     * Appeals attached to this record, held as SignInAppeal objects, which can be passed through a
     * Parcel.
     */
    public List<SignInAppeal> appealInfo;

    @Override
    public String toString() {
        // Prints only part of the record: count, userName, sign_time, wifi_ip, wifi_name,
        // sign_flag and appealInfo are not in the text.
        return "Rst3{" +
                "name='" + name + '\'' +
                ", list=" + list +
                ", id='" + id + '\'' +
                ", create_user='" + create_user + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", photo='" + photo + '\'' +
                ", user_name='" + user_name + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", sign_out_time='" + sign_out_time + '\'' +
                ", sign_out_flag='" + sign_out_flag + '\'' +
                '}';
    }
}
