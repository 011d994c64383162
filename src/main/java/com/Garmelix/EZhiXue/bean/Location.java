package com.Garmelix.EZhiXue.bean;

/**
 * 签到配置列表   地址实体类
 */
public class Location {
    /*lng (string, optional): 经度 ,
      lat (string, optional): 纬度*/

    public String lng;
    /**
     * Coordinates arrive as strings. Parse them to double before use.
     */
    public String lat;

    @Override
    public String toString() {
        return "Location{" +
                "lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }
}
