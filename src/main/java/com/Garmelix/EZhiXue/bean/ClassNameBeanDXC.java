/*
 * Holds a subject id and teacher id with a list of StudentDXCBean entries in the field str.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ClassNameBeanDXC {

    public String subject_id;
    public String teacherId;
    public List<StudentDXCBean> str;
}
