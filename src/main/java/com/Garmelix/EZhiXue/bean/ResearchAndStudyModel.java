/*
 * Holds model name, type, remark, HTML and a parse-form string, with no methods.
 */
package com.Garmelix.EZhiXue.bean;

public class ResearchAndStudyModel {

    public String modelName;
    public String type;
    public String remark;
    public String html;
    public String parseForm;
}
