// Stands in for MPAndroidChart 3.0.3's OnChartValueSelectedListener (com.github.mikephil.charting.listener):
// told when a tap selects a value of a chart, or selects nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
