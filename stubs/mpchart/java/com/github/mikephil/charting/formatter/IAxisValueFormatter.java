// Stands in for MPAndroidChart 3.0.3's IAxisValueFormatter (com.github.mikephil.charting.formatter): turns the
// value at an axis label position into the label's text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
