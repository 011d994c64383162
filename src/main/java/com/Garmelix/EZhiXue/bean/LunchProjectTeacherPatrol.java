/*
 * Groups a patrol's enclosure text with its list of per-class patrol entries.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class LunchProjectTeacherPatrol {
    //enclosure	[]                  图片
    public String enclosure;
    //	lunchProjectTeacherPatrolContacts	[]                标签集合
    public List<LunchProjectTeacherPatrolClass> lunchProjectTeacherPatrolContacts;
}
