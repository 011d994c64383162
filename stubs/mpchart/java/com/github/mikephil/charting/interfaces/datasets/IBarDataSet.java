// Stands in for MPAndroidChart 3.0.3's IBarDataSet (com.github.mikephil.charting.interfaces.datasets.IBarDataSet):
// the element type of the bar data lists the app builds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
