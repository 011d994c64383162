/*
 * Holds one semester's id, school year, start and end times and name as public strings, with a
 * toString that prints them all.
 */
package com.Garmelix.EZhiXue.bean;

public class Semester {
    public String id;
    public String school_year;
    public String start_time;
    public String end_time;
    public String semester_name;

    @Override
    public String toString() {
        return "Semester{" +
                "id='" + id + '\'' +
                ", school_year='" + school_year + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", semester_name='" + semester_name + '\'' +
                '}';
    }
}
