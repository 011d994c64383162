package com.Garmelix.EZhiXue.bean;

public class LeaveTime {
    /*{ duration (string, optional): 请假时长类型ID ,
 durationName (string, optional): 时长类型名称 */
    public String duration;
    /**
     * The display name for the duration type whose ID is in duration.
     */
    public String durationName;


    @Override
    public String toString() {
        return "LeaveTime{" +
                ", duration='" + duration + '\'' +
                ", durationName='" + durationName + '\'' +
                '}';
    }
}
