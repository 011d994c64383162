// Stands in for MPAndroidChart 3.0.3's ILineDataSet (com.github.mikephil.charting.interfaces.datasets.ILineDataSet):
// the element type of the line data lists the app builds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
