/*
 * Grade id and name pair that a picker wheel displays by grade_name.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

@SuppressWarnings("all")
public class Grade implements IPickerViewData {
    /**
     * <value>
     * <grade_id>8</grade_id>
     * <grade_name>初一</grade_name>
     * </value>
     */

    public String grade_id;
    public String grade_name;


    @Override
    public String toString() {
        return "Grade{" +
                "grade_id='" + grade_id + '\'' +
                ", grade_name='" + grade_name + '\'' +
                '}';
    }

    public Grade() {
    }

    /**
     * Sets both fields; the no-arg constructor leaves them null.
     */
    public Grade(String grade_id, String grade_name) {
        this.grade_id = grade_id;
        this.grade_name = grade_name;
    }

    /**
     * The text shown for this item in the picker is grade_name.
     */
    @Override
    public String getPickerViewText() {
        return grade_name;
    }
}
