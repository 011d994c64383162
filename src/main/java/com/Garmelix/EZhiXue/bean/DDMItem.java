/*
 * Holds an item for a picker wheel: ids, a name, grade and class fields, and a list of Student
 * entries. It implements IPickerViewData so the picker can ask each item for the text to show, and
 * toString prints every field for logging.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class DDMItem implements IPickerViewData {

    public String id;
    public String name;
    public String iscurrent_semester;
    /**
     * grade_id and gradeId are separate, unlinked fields, so setting one leaves the other null.
     */
    public String grade_id;
    public String gradeId;
    public String classHour;
    public String class_id;
    public List<Student> students;

    @Override
    public String toString() {
        return "DDMItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iscurrent_semester='" + iscurrent_semester + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", classHour='" + classHour + '\'' +

                ", class_id='" + class_id + '\'' +
                ", students=" + students +
                '}';
    }

    /**
     * The picker shows the name field as this item's label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
