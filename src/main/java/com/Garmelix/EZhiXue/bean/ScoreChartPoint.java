/*
 * Holds one chart point as public strings. Its constructors fill different subsets of fields, and
 * fields a constructor does not set stay null. The getter and setter touch only className.
 */
package com.Garmelix.EZhiXue.bean;

public class ScoreChartPoint {
    public String className;
    public String subjectName;
    public String score;
    public String rate;
    public String stuCount;
    //scoreSection成绩区间
    public String scoreSection;
    //batchName考试批次名称
    public String batchName;

    public ScoreChartPoint() {
    }

    /**
     * Sets subject, score and rate; className, stuCount, scoreSection and batchName stay null.
     */
    public ScoreChartPoint(String subjectName, String score, String rate) {
        this.subjectName = subjectName;
        this.score = score;
        this.rate = rate;
    }

    /**
     * Same shape as the three-argument form, with scoreSection first. Callers must keep this
     * argument order, since every argument is a String and the compiler cannot catch a swap.
     */
    public ScoreChartPoint(String scoreSection, String subjectName, String score, String rate) {
        this.scoreSection = scoreSection;
        this.subjectName = subjectName;
        this.score = score;
        this.rate = rate;
    }

    /**
     * Its first argument is className, not scoreSection, and it also sets stuCount. Example:
     * ("Class 1", "Math", "80", "0.9", "40") leaves scoreSection and batchName null.
     */
    public ScoreChartPoint(String className, String subjectName, String score, String rate, String stuCount) {
        this.className = className;
        this.subjectName = subjectName;
        this.score = score;
        this.rate = rate;
        this.stuCount = stuCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return "ScoreChartPoint{" +
                "className='" + className + '\'' +
                "subjectName='" + subjectName + '\'' +
                ", score='" + score + '\'' +
                ", rate='" + rate + '\'' +
                ", scoreSection='" + scoreSection + '\'' +
                ", batchName='" + batchName + '\'' +
                '}';
    }
}
