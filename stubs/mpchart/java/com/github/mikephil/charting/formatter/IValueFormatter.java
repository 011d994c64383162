// Stands in for MPAndroidChart 3.0.3's IValueFormatter (com.github.mikephil.charting.formatter): turns an
// entry's value into the text written beside it on the chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
