// Stands in for MPAndroidChart 3.0.3's RadarEntry (com.github.mikephil.charting.data.RadarEntry): one value
// on a radar spoke. Its x is the spoke's index, set by RadarDataSet.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
