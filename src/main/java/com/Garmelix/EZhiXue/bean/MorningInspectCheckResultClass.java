package com.Garmelix.EZhiXue.bean;

/**
 * Class result. It has actualCount and isReported where MorningInspectCheckClassInfo has
 * shouldCount, and it is not Parcelable.
 */
public class MorningInspectCheckResultClass {

    /**
     * gradeId : cd14106421904f40bafa67b8b89ef209
     * gradeName : 幼儿
     * classId : 79dc08a470a9442bab0fdf3ef4acd53d
     * className : 幼儿一班
     * count : 1
     * actualCount : 10
     * sickCount : 0
     * compassionateCount : 3
     * type : 0
     * isReported : 0
     */

    public String gradeId;
    public String gradeName;
    public String classId;
    public String className;
    public String count;
    public String actualCount;
    public String sickCount;
    public String compassionateCount;
    public String type;
    public String isReported;
}
