/*
 * Plain holder of four string fields for one sign-in record, with toString listing each field in
 * declaration order for logging.
 */
package com.Garmelix.EZhiXue.bean;

public class DataList {
    public String sign_date;
    public String sign_time;
    public String punch_clock_id;
    public String sign_state;

    @Override
    public String toString() {
        return "DataList{" +
                "sign_date='" + sign_date + '\'' +
                ", sign_time='" + sign_time + '\'' +
                ", punch_clock_id='" + punch_clock_id + '\'' +
                ", sign_state='" + sign_state + '\'' +
                '}';
    }


}
