/*
 * Public fields with no logic bundle status text, several typed lists and many flag strings.
 * Nothing has an initializer, so an unfilled list is null, not empty. Counts such as appealCount,
 * num and the space fields are text and need parsing before any arithmetic.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.ArrayList;

public class Model {
    public String id;
    // String用户id

    public ArrayList<Rst> rst;
    public ArrayList<Rst2> rst2;
    public ArrayList<Rst3> rst3;
    public ArrayList<Rst3> rst5;
    public ArrayList<Parent> rst4;
    public ArrayList<Rst1> rst1;
    public ArrayList<Rst3> rst6;
    public ArrayList<Menu> menu;

    public String msg;
    public String ip_port;
    public String code;

    public String masterFlag;//班主任状态
    public String academicWork;//教务组状态
    public String flag;//是否为老师(1老师，-1家长）
    public String studentAttendanceSign;//考勤消息通知接口
    public String appealCount;//投诉或申诉数量
    public String sign;//用户信息是否完整（0否，1是，手机端使用）
    public String mark;
    public String onlinePreviewUrl;
    public String totalSpace;
    public String surSpace;
    public String videoFlag;
    public String num;
    public String duration;//年卡剩余时间
    public String durationName;

}
