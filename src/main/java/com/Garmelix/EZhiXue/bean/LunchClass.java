package com.Garmelix.EZhiXue.bean;

public class LunchClass {
    /*{lunchClassId (string, optional): 班级ID班,
lunchClassName (string, optional): 班级名称}*/

    public String lunchClassId;
    /**
     * The display name of the class identified by lunchClassId.
     */
    public String lunchClassName;
}
