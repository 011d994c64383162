/*
 * Holds per-class, per-subject score statistics as public strings: outstanding, pass and failure
 * counts, student count, and average, maximum and minimum score. Callers must parse the numbers
 * themselves. The only method is a toString that prints every field.
 */
package com.Garmelix.EZhiXue.bean;

public class ScorePointChild {
    public String subjectName;
    public String classId;
    public String subjectId;
    public String className;
    public String outstandingCount;
    public String passCount;
    public String failureCount;
    public String stuCount;
    public String avgScore;
    public String maxScore;
    public String minScore;
    /**
     * Kept as a String like the other counts, so callers must parse it before doing any
     * arithmetic.
     */
    public String count;

    @Override
    public String toString() {
        return "ScorePointChild{" +
                "subjectName='" + subjectName + '\'' +
                ", classId='" + classId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", className='" + className + '\'' +
                ", outstandingCount='" + outstandingCount + '\'' +
                ", passCount='" + passCount + '\'' +
                ", failureCount='" + failureCount + '\'' +
                ", stuCount='" + stuCount + '\'' +
                ", avgScore='" + avgScore + '\'' +
                ", maxScore='" + maxScore + '\'' +
                ", minScore='" + minScore + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
