/*
 * Holds a teacher's name, photo and time, plus confirm_back, state, enclosure and id strings.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementSignInTeacher {
    public String user_name;
    public String user_photo;
    public String create_time;//签到时间
    public String confirm_back;
    public String state;
    public String enclosure;
    public String id;
}
