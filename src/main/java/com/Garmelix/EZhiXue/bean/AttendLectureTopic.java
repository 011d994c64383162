/*
 * Holds seven public string fields with no methods; attendLectureTeacherCount is a count kept as
 * text, not as a number.
 */
package com.Garmelix.EZhiXue.bean;

public class AttendLectureTopic {
    public String subjectName;
    public String time;
    public String className;
    public String topic;
    public String coachingTeacherName;
    public String attendLectureTeacherName;
    public String attendLectureTeacherCount;
}
