package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * An id and its name offered in a picker (subject, section, room).
 */
public class ListItem implements IPickerViewData {
    public String id;
    public String name;

    public ListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
