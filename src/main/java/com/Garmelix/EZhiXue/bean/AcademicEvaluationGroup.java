/*
 * Groups a list of AcademicEvaluationChildren under a group name; toString embeds each child's own
 * toString output inside the printed list.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class AcademicEvaluationGroup {
    public String groupName;
    public List<AcademicEvaluationChildren> academicEvaluationChildren;

    @Override
    public String toString() {
        return "AcademicEvaluationGroup{" +
                "groupName='" + groupName + '\'' +
                ", academicEvaluationChildren=" + academicEvaluationChildren +
                '}';
    }
}
