/*
 * Holds a sign-in status string and a list of chart points, with a toString for printing.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class SignInAnalyse {
    //signInStatus签到状态
    public String signInStatus;
    public List<SignInChartPoint> points;

    @Override
    public String toString() {
        return "ScoreAnalyse{" +
                "signInStatus='" + signInStatus + '\'' +
                "points='" + points + '\'' +
                '}';
    }
}
