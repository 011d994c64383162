// Stands in for MPAndroidChart 3.0.3's PieEntry (com.github.mikephil.charting.data.PieEntry): one slice with
// its label. Its x is the slice's index, set by PieDataSet.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
