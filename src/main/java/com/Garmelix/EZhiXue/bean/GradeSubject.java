/*
 * Holds one grade's id and name together with the list of Subject entries belonging to that grade.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

@SuppressWarnings("all")
public class GradeSubject {
    /**
     * <row>
     */
    public String grade_id;
    public String grade_name;
    public List<Subject> subjects;
    /**
     * <subject>1</subject>
     * <subject_des>语文</subject_des>
     * </row>
     */
}
