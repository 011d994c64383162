// Stands in for MPAndroidChart 3.0.3's MPPointF (com.github.mikephil.charting.utils.MPPointF): a point, used as
// the offset a MarkerView is drawn at from the selected value.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
