/*
 * Plain holder of three string fields for a clock record's status and leave type, which toString
 * prints for debugging.
 */
package com.Garmelix.EZhiXue.bean;

public class DataList2 {
    public String status;
    public String punch_clock_id;
    public String leaveType;

    @Override
    public String toString() {
        return "DataList2{" +
                "status='" + status + '\'' +
                ", punch_clock_id='" + punch_clock_id + '\'' +
                ", leaveType='" + leaveType + '\'' +
                '}';
    }
}
