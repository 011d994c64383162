/*
 * Pairs a user name and a count string with an int colorId that starts at 0; toString prints all
 * three.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementAnalysis {
    public String user_name;
    public String count;

    public int colorId;

    @Override
    public String toString() {
        return "TeachingAndResearchManagementAnalysis{" +
                "user_name='" + user_name + '\'' +
                ", count='" + count + '\'' +
                ", colorId=" + colorId +
                '}';
    }
}
