/*
 * Item shown in a picker through IPickerViewData. getPickerViewText returns name, so the picker
 * shows that text, while the other fields carry ids, a count, a colour and nested class lists.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 传染病的+班级
 */
public class DiseaseType implements IPickerViewData {

    /**
     * 名称
     */
    public String name;
    /**
     * 传染病id
     */

    public String diseaseType;
    /**
     * 传染病的case数
     */
    public String count;
    /**
     * 图标颜色
     */
    public int colorId;

    public String grade_id;

    public String class_id;

    public List<MorningInspectCheckGradeClass> morningInspectCheckGradeClasses;

    public String flag;
    public DiseaseType() {

    }

    /**
     * The id comes first and the display name second, which is the reverse of the order the fields
     * are declared in.
     */
    public DiseaseType(String diseaseType, String name) {
        this.name = name;
        this.diseaseType = diseaseType;
    }

    /**
     * The same as the two-argument constructor, but it also records the grade id.
     */
    public DiseaseType(String diseaseType, String name, String grade_id) {
        this.name = name;
        this.diseaseType = diseaseType;
        this.grade_id = grade_id;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    @Override
    public String toString() {
        // flag and class_id are not included in this string.
        return "DiseaseType{" +
                "name='" + name + '\'' +
                ", diseaseType='" + diseaseType + '\'' +
                ", count='" + count + '\'' +
                ", colorId=" + colorId +
                ", grade_id='" + grade_id + '\'' +
                ", morningInspectCheckGradeClasses=" + morningInspectCheckGradeClasses +
                '}';
    }
}
