package com.Garmelix.EZhiXue.bean;

/**
 * 迟到查询  时间段实体类
 */
public class ListP {
    /*id (string, optional): 迟到设置表ID ,
    name (string, optional): 时间段名称 ,
    start_time (string, optional): 开始时间 ,
    end_time (string, optional): 结束时间 ,
    lateTime (string, optional): 迟到有效时间*/

    public String id;
    public String name;
    public String start_time;
    public String end_time;
    /**
     * The effective late time for this period, kept as a string.
     */
    public String lateTime;

    /**
     * Times stay strings in the server's format and must be parsed before comparing.
     */
    @Override
    public String toString() {
        return "ListP{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", lateTime='" + lateTime + '\'' +
                '}';
    }
}
