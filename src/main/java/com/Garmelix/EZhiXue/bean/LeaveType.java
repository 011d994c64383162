package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A code and its name offered in a picker (leave type, check type, diagnosis...).
 */
public class LeaveType implements IPickerViewData {
    public String typeId;
    public String typeName;

    public LeaveType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    @Override
    public String getPickerViewText() {
        return typeName;
    }
}
