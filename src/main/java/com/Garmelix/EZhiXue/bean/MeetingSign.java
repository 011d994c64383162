/*
 * Holds one attendee's sign-in entry: id, user name, photo, sign flag and time, plus a separate
 * flag. toString prints all six fields in declaration order.
 */
package com.Garmelix.EZhiXue.bean;

public class MeetingSign {
    public String id;
    public String user_name;
    public String photo;
    public String sign_flag;
    public String sign_time;
    public String flag;

    @Override
    public String toString() {
        return "MeetingSign{" +
                "id='" + id + '\''+
                "user_name='" + user_name + '\'' +
                ", photo='" + photo + '\'' +
                ", sign_flag='" + sign_flag + '\'' +
                ", sign_time='" + sign_time + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
