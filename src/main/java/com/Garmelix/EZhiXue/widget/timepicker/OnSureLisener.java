package com.Garmelix.EZhiXue.widget.timepicker;

import java.util.Date;

/**
 * Called when the user confirms the date in a DatePickDialog.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
