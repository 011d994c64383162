/*
 * Groups ScorePointChild rows under one class, subject and score section, with a toString that
 * also prints the nested rows.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ScorePointGroup {
    public String classId;
    public String className;
    public String subjectName;
    public String subjectId;
    public String scoreSection;
    /**
     * Nested per-subject rows; printed through each child's own toString, and null until assigned.
     */
    public List<ScorePointChild> subjectList;

    @Override
    public String toString() {
        return "ScorePointGroup{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", scoreSection='" + scoreSection + '\'' +
                ", subjectList=" + subjectList +
                '}';
    }
}
