package com.Garmelix.EZhiXue.bean;

/**
 * An entry of the top right menu: icon, text, and whether it is the chosen one.
 */
public class TRMenuItem {
    public int icon;
    public String text;
    public boolean isCheck;

    public TRMenuItem(int icon, String text, boolean isCheck) {
        this.icon = icon;
        this.text = text;
        this.isCheck = isCheck;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
