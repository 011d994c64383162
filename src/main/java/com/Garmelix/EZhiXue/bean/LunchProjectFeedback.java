package com.Garmelix.EZhiXue.bean;

/**
 * One feedback entry about a student's lunch. Every field is kept as a received string, and the
 * date includes its weekday text.
 */
public class LunchProjectFeedback {

    // "className": "1265", 班级名称
    public String className;
    // "dateWeek": "2018-07-10  星期二",  日期
    public String dateWeek;
    //"enclosure": [] 反馈详情图片
    public String enclosure;
    // "lunchClassName": "1276",   午餐班名称
    public String lunchClassName;
    // "score": "良好",  评分
    public String score;
    // "studentName": "机器人",  学生名称
    public String studentName;
    // "content": "东西不好吃",  反馈详情
    public String content;
    // "gradeName": "2012"  年级名称
    public String gradeName;

}
