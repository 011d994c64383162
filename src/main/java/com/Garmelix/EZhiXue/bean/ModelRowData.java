package com.Garmelix.EZhiXue.bean;

/**
 * One lunch record. All counts are strings and may be "". date holds the day followed by a
 * weekday, so it cannot be parsed as a plain date.
 */
public class ModelRowData {
    /**
     * date : 2018-09-19 星期三
     * lunchClassId : 5500bef853d54961967f0185eca6afad
     * content : 营养早餐
     * sickLeaveCount : 1
     * absentCount : 2
     * photo : f642c6e760e84c3f8f9d2eaec0ad6c49.jpg
     * leaveCount : 3
     * lunchClassName : 一年级一班
     * presentCount : 4
     * dateWeek : 1
     */

    public String createUserName;
    public String date;
    public String lunchClassId;
    public String content;
    public String sickLeaveCount;
    public String absentCount;
    public String photo;
    public String leaveCount;
    public String lunchClassName;
    public String presentCount;
    public String dateWeek;

}
