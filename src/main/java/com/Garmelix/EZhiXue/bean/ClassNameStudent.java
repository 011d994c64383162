/*
 * Pairs a date string with a list of Student entries; toString prints the list through each
 * Student's toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ClassNameStudent {

    public String date;
    public List<Student> students;

    @Override
    public String toString() {
        return "ClassNameStudent{" +
                "date='" + date + '\'' +
                ", students=" + students +
                '}';
    }
}
