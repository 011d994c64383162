/*
 * Pairs a name with a tip string; toString prints both in single quotes.
 */
package com.Garmelix.EZhiXue.bean;

public class TimeSectionDetail {
    public String name;
    public String tip;

    @Override
    public String toString() {
        return "TimeSectionDetail{" +
                "name='" + name + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }
}
