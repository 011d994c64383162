/*
 * Holds one meeting's id, topic, time, attendance state, counts and conference name, all as
 * strings.
 */
package com.Garmelix.EZhiXue.bean;

public class Meeting {
    public String id;
    public String meet_name;//会议主题
    public String start_time;//会议时间
    public String state;//参会状态   1已参加  2未参加
    public String count;
    public String conference_name;
    public String readCount;
    public String total;
}
