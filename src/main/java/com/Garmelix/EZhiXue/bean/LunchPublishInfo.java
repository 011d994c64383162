/*
 * Holds a lunch publication's registration and eating times, id, publisher and provide text. money
 * is a double while totalMoney stays a string.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchPublishInfo {

    public String registerStartTime;
    public String registerEndTime;
    public String eatStartTime;
    public String eatEndTime;
    public double money;
    public String publishId;
    public String userName;
    public String totalMoney;
    public String provide;
}
