package com.Garmelix.EZhiXue.bean;

/**
 * A code and its name offered in a picker (leave type, check type, diagnosis...).
 */
public class LeaveType {
    public String typeId;
    public String typeName;

    public LeaveType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getPickerViewText() {
        return typeName;
    }
}
