/*
 * Holds ten public string fields for one record, including score and rank kept as text; no
 * methods.
 */
package com.Garmelix.EZhiXue.bean;

public class CampusCivilization {
    public String id;
    public String flag;
    public String studentName;
    public String gradeClass;
    public String matter;
    public String date;
    public String pic;
    public String studentPhoto;
    public String score;
    public String rank;
}
