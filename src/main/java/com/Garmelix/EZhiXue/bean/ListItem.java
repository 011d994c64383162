package com.Garmelix.EZhiXue.bean;

/**
 * An id and its name offered in a picker (subject, section, room).
 */
public class ListItem {
    public String id;
    public String name;

    public ListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }
}
