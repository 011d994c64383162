/*
 * Plain holder of user, photo, time, content, type and flag strings for one entry.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementData {
    public String photo;
    public String userPhoto;
    public String create_time;
    public String user_name;
    public String content;
    public String type;
    public String flag;
}
