/*
 * Holds an id, exam name, exam code and test type as strings, with a toString that prints all four
 * for logging.
 */
package com.Garmelix.EZhiXue.bean;

public class Batch {

    public String id;
    public String exam_name;
    public String exam_code;
    public String test_type;

    @Override
    public String toString() {
        return "Batch{" +
                "id='" + id + '\'' +
                ", exam_name='" + exam_name + '\'' +
                ", exam_code='" + exam_code + '\'' +
                ", test_type='" + test_type + '\'' +
                '}';
    }
}
