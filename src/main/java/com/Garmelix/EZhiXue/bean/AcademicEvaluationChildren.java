/*
 * Holds one content entry with its score, both as strings; AcademicEvaluationGroup collects these
 * in a list under a group name.
 */
package com.Garmelix.EZhiXue.bean;

public class AcademicEvaluationChildren {
    public String content;
    public String score;

    @Override
    public String toString() {
        return "AcademicEvaluationChildren{" +
                "content='" + content + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
