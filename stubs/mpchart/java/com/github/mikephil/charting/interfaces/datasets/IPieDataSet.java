// Stands in for MPAndroidChart 3.0.3's IPieDataSet (com.github.mikephil.charting.interfaces.datasets.IPieDataSet):
// the element type of the pie data lists the app builds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
