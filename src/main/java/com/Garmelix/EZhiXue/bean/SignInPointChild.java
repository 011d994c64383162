/*
 * Holds a subject name and id with a count as strings, and has a toString for printing.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInPointChild {
    public String subjectName;
    public String subjectId;
    public String count;

    @Override
    public String toString() {
        return "ScorePointChild{" +
                "subjectName='" + subjectName + '\'' +
                ", count='" + count + '\'' +
                ", subjectId='" + subjectId + '\'' +
                '}';
    }
}
