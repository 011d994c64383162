/*
 * Holds one chart point of a date, count, state and attendance status as public strings, with a
 * toString for printing.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInChartPoint {
    public String date;
    public String count;
    public String state;
    public String attStatus;

    public SignInChartPoint(){

    }
    /**
     * Takes state first, then date, count and attStatus. Since every argument is a String, callers
     * must keep this order.
     */
    public SignInChartPoint(String state, String date, String count, String attStatus) {
        this.state = state;
        this.date = date;
        this.count = count;
        this.attStatus = attStatus;
    }

    @Override
    public String toString() {
        return "ScoreChartPoint{" +
                "date='" + date + '\'' +
                ", count='" + count + '\'' +
                ", state='" + state + '\'' +
                ", attStatus='" + attStatus + '\'' +
                '}';
    }
}
