/*
 * Holds a user's photo, name and a count string.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementListenToClassEvaluation {
    public String photo;
    public String userName;
    public String count;//次数
}
