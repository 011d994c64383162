package com.Garmelix.EZhiXue.bean;

/**
 * An entry of the drop-down menu under the title: id, text, and whether it is the chosen one.
 */
public class TopMenuDropItem {
    public String id;
    public String text;
    public boolean isCheck;

    public TopMenuDropItem(String id, String text, boolean isCheck) {
        this.id = id;
        this.text = text;
        this.isCheck = isCheck;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
