/*
 * Holds a class name and score section with a list of chart points, and offers toString for
 * printing.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ScoreAnalyse {
    public String className;
    //scoreSection成绩区间
    public String scoreSection;
    /**
     * Points for this group; null until assigned.
     */
    public List<ScoreChartPoint> points;

    @Override
    public String toString() {
        return "ScoreAnalyse{" +
                "className='" + className + '\'' +
                "scoreSection='" + scoreSection + '\'' +
                "points='" + points + '\'' +
                '}';
    }
}
