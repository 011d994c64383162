/*
 * Plain holder pairing a student id with status and remark strings.
 */
package com.Garmelix.EZhiXue.bean;

public class StudentDXCBean {

    public String student_id;
    public String status;
    public String remark;//备注
}
