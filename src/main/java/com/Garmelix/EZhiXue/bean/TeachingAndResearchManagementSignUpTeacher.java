/*
 * Holds a photo, user name, signup time, state and flag as strings.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementSignUpTeacher {

    public String photo;
    public String user_name;
    public String signup_time;
    public String state;
    public String flag;
}
