/*
 * Holds a status string and a punch_clock_id string, with a toString for printing.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInStatus {
    public String status;
    public String punch_clock_id;

    @Override
    public String toString() {
        return "DataList2{" +
                "status='" + status + '\'' +
                ", punch_clock_id='" + punch_clock_id + '\'' +
                '}';
    }
}
