/*
 * Plain holder of four public string fields with no behavior.
 */
package com.Garmelix.EZhiXue.bean;

public class WRComment {
    public String name;
    public String photo;
    public String comment;
    public String date;
}
