/*
 * Plain data holder for six public, unvalidated string fields. toString prints each field quoted,
 * in declaration order, and shows unset fields as the text null.
 */
package com.Garmelix.EZhiXue.bean;

public class UnAttend {
    public String user_name;
    public String user_photo;
    public String state;
    public String create_time;
    public String remarks;
    public String count;

    @Override
    public String toString() {
        return "UnAttend{" +
                "user_name='" + user_name + '\'' +
                ", user_photo='" + user_photo + '\'' +
                ", state='" + state + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remarks='" + remarks + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
