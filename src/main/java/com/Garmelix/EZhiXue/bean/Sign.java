/*
 * Holds one day's entry of public strings, a vacation flag and a list of time sections, with a
 * toString that prints every field.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Sign {
    public String date;
    public String position;
    public String flag;
    public String status;
    public String week;
    /**
     * A primitive boolean, so it is false unless set and is never null.
     */
    public boolean isVacations;
    public List<TimeSection> timeSections;


    @Override
    public String toString() {
        return "Sign{" +
                "date='" + date + '\'' +
                ", position='" + position + '\'' +
                ", flag='" + flag + '\'' +
                ", status='" + status + '\'' +
                ", week='" + week + '\'' +
                ", isVacations=" + isVacations +
                ", timeSections=" + timeSections +
                '}';
    }
}
