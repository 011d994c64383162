/*
 * Holds grade and class names, a count and three ids as strings, and toString prints all six. Both
 * class_id and classId exist, and the sample gives them different values, so they are not
 * interchangeable.
 */
package com.Garmelix.EZhiXue.bean;

public class MorningInspectCheckGradeClass {

    /**
     * gradeName : 高一
     * className : 一班
     * count : 0
     * grade_id : repe4jdqxnvupoth
     * class_id : vpg4efah5r55lxlh
     * classId : 2f80ad8358d64ca9a23049fb8998eed9
     */

    public String gradeName;
    public String className;
    public String count;
    public String grade_id;
    public String class_id;
    public String classId;

    @Override
    public String toString() {
        return "MorningInspectCheckGradeClass{" +
                "gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", count='" + count + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", classId='" + classId + '\'' +
                '}';
    }
}
