// Stands in for MPAndroidChart 3.0.3's ViewPortHandler (com.github.mikephil.charting.utils.ViewPortHandler): the
// area of a chart view the values are drawn in; charts hand it to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
