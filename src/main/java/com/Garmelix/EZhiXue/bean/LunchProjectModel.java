/*
 * Pairs a display title with an int resource id, both set by the only constructor.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectModel {

    public String title;
    public int resourceId;

    public LunchProjectModel(String title, int resourceId) {
        this.title = title;
        this.resourceId = resourceId;
    }
}
