// Stands in for MPAndroidChart 3.0.3's IRadarDataSet (com.github.mikephil.charting.interfaces.datasets.IRadarDataSet):
// the element type of the radar data lists the app builds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {
}
