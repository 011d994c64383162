// Stand-in for CalendarView 3.x (com.haibin.calendarview): Calendar, one day (month 1-12) with its scheme marks.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private final List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int schemeColor, String scheme) {
        Scheme mark = new Scheme();
        mark.color = schemeColor;
        mark.text = scheme;
        schemes.add(mark);
    }

    /** One mark on a day: a colour and a short text. */
    public static class Scheme {
        int color;
        String text;

        public Scheme() {
        }
    }
}
