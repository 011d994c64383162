package com.Garmelix.EZhiXue.widget.timepicker.bean;

/**
 * What a DatePickDialog lets the user pick. The format is the SimpleDateFormat pattern of the
 * picked value; its fields (yyyy, MM, dd, HH, mm, ss) are the wheels the dialog shows, and E adds
 * the weekday to the shown value.
 */
public enum DateType {
    TYPE_ALL("yyyy-MM-dd E HH:mm"),
    TYPE_YMDHMS("yyyy-MM-dd HH:mm:ss"),
    TYPE_YMD("yyyy-MM-dd"),
    TYPE_YMDE("yyyy-MM-dd E"),
    TYPE_YM("yyyy-MM"),
    TYPE_HM("HH:mm");

    private final String format;

    DateType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
