package com.Garmelix.EZhiXue.widget.timepicker;

import java.util.Date;

/**
 * Called each time the user turns a wheel of a DatePickDialog.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
