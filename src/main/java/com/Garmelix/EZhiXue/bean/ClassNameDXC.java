/*
 * Holds subject details, total and exception counts as strings, and a list of Student entries; no
 * methods.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ClassNameDXC {
    public String subject_id;
    public String subjectName;
    public String CreateDate;
    public String totalCount;
    public String exceptionCount;
    public List<Student> students;
}
