/*
 * Subject entry usable as a picker option. The picker shows getPickerViewText, which returns only
 * subjectName, so an entry with only subject_name set shows null. The entry also carries score
 * record cards and a checked flag for selection lists.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class Subject implements IPickerViewData {
    public String subject_id;
    public String subject_name;
    public String id;
    public String subjectId;
    public String subjectName;
    public List<ScoreRecordCard> scoreRecordCards;
    public boolean isCheck;

    @Override
    public String toString() {
        return "Subject{" +
                "subject_id='" + subject_id + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", id='" + id + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", scoreRecordCards='" + scoreRecordCards + '\'' +
                '}';
    }

    @Override
    public String getPickerViewText() {
        return subjectName;
    }
}
