/*
 * Holds one session's ids, section, room, grade, class, time, title, subject, model name, count,
 * group user and flag, all as strings.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementSignIn {
    public String id;
    public String modelId;
    public String sectionName;
    public String room_name;
    public String gradeName;
    public String className;
    public String class_time;
    public String title;
    public String subjectName;
    public String modelName;
    public String count;
    public String groupUserPhoto;
    public String groupUserName;
    public String flag;


}
