/*
 * Holds five public strings for one notice with no methods.
 */
package com.Garmelix.EZhiXue.bean;

public class CampusNetSafeNotice {
    public String message_profile;
    public String message_title;
    public String message_content;
    public String createName;
    public String create_date;
}
