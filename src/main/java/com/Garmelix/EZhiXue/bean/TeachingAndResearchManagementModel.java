/*
 * Pairs a title with an int resource id, plus either an optional tag resource id or a flag string,
 * depending on the constructor.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementModel {

    public String title;
    public int resourceId;
    /**
     * Stays -1 whenever a constructor without resourceTagId is used, including the flag
     * constructor.
     */
    public int resourceTagId = -1;
    public String flag;

    public TeachingAndResearchManagementModel(String title, int resourceId) {
        this.title = title;
        this.resourceId = resourceId;
    }

    public TeachingAndResearchManagementModel(String title, int resourceId, int resourceTagId) {
        this.title = title;
        this.resourceId = resourceId;
        this.resourceTagId = resourceTagId;
    }

    public TeachingAndResearchManagementModel(String title, int resourceId, String flag) {
        this.title = title;
        this.resourceId = resourceId;
        this.flag = flag;
    }
}
