/*
 * Code and name pair with a selection flag and an optional time range; Rst holds several lists of
 * these.
 */
package com.Garmelix.EZhiXue.bean;

public class NetSafeType {
    public String code;
    public String name;
    public boolean isCheck;

    public String startTime;
    public String endTime;


    public NetSafeType() {
    }

    public NetSafeType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Prints code, name and isCheck only; startTime and endTime are left out.
     */
    @Override
    public String toString() {
        return "NetSafeType{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
