/*
 * Holds one class's statistics for one subject as public strings. It is built through a single
 * constructor and has a toString for printing.
 */
package com.Garmelix.EZhiXue.bean;

public class ScoreReportCardPoint {
    public String subjectName;
    public String className;
    public String avgScore;
    public String maxScore;
    public String minScore;
    public String outstandingPercent;
    public String passPercent;
    /**
     * Not set by the constructor, so it stays null unless assigned afterwards; toString leaves it
     * out.
     */
    public String classId;

    /**
     * The only constructor, so every instance takes these seven values in this order. All of them
     * are Strings, so a swapped argument compiles without error.
     */
    public ScoreReportCardPoint(String subjectName, String className, String avgScore, String maxScore, String minScore, String outstandingPercent, String passPercent) {
        this.subjectName = subjectName;
        this.className = className;
        this.avgScore = avgScore;
        this.maxScore = maxScore;
        this.minScore = minScore;
        this.outstandingPercent = outstandingPercent;
        this.passPercent = passPercent;
    }

    @Override
    public String toString() {
        return "ScoreReportCardPoint{" +
                "subjectName='" + subjectName + '\'' +
                ", className='" + className + '\'' +
                ", avgScore='" + avgScore + '\'' +
                ", maxScore='" + maxScore + '\'' +
                ", minScore='" + minScore + '\'' +
                ", outstandingPercent='" + outstandingPercent + '\'' +
                ", passPercent='" + passPercent + '\'' +
                '}';
    }
}
