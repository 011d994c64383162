/*
 * Pairs a name with a float score; the constructor sets both, and both fields stay public and can
 * be reassigned later.
 */
package com.Garmelix.EZhiXue.bean;

public class AcademicEvaluationAnalysis {

    public String name;
    public float score;

    public AcademicEvaluationAnalysis(String name, float score) {
        this.name = name;
        this.score = score;
    }

}
