/*
 * Holds five public strings describing one courseware version; no methods.
 */
package com.Garmelix.EZhiXue.bean;

public class CoursewareVersion {
    public String version;
    public String material;
    public String grade;
    public String cover;
    public String semester;
}
