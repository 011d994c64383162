/*
 * Plain holder of public string fields for one work entry, with no methods.
 */
package com.Garmelix.EZhiXue.bean;

public class SchoolworkWorks {
    public String subjectName;
    public String studentName;
    public String gradeClass;
    public String studentPhoto;
    public String pic;
    public String remark;
}
