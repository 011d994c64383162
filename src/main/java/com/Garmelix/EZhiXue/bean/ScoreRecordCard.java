/*
 * Holds one class's summary scores and rates as public strings, with a toString that prints every
 * field. Rates and scores are not parsed here.
 */
package com.Garmelix.EZhiXue.bean;

public class ScoreRecordCard {
    public String className;
    public String average;
    public String maxScore;
    public String minScore;
    public String excellentRate;
    public String passRate;

    @Override
    public String toString() {
        return "ScoreRecordCard{" +
                "className='" + className + '\'' +
                ", average='" + average + '\'' +
                ", maxScore='" + maxScore + '\'' +
                ", minScore='" + minScore + '\'' +
                ", excellentRate='" + excellentRate + '\'' +
                ", passRate='" + passRate + '\'' +
                '}';
    }
}
