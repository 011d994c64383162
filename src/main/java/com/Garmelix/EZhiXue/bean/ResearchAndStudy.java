/*
 * Record with id, name, model and semester id and name pairs, class hours, an HTML string, a
 * publish flag and a creation time, all strings.
 */
package com.Garmelix.EZhiXue.bean;

public class ResearchAndStudy {

    public String id;
    public String name;
    public String modelId;
    public String modelName;
    public String semesterId;
    public String semesterName;
    public String classHour;
    public String personHtml;
    public String isPublish;
    public String createTime;

}
