/*
 * Pairs a type string with content text and prints both through toString for logging.
 */
package com.Garmelix.EZhiXue.bean;

public class AcademicEvaluationComment {
    public String type;
    public String content;

    @Override
    public String toString() {
        return "AcademicEvaluationComment{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
