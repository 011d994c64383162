// Stands in for MPAndroidChart 3.0.3's RadarDataSet (com.github.mikephil.charting.data.RadarDataSet): the
// polygon of one radar series, its line and fill.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Without setFillColor the library uses its own default fill colour, not the line colour, and it
 * converts the line width from dp to pixels; this stub stores the width as given.
 */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {

    private Integer mFillColor;
    private boolean mDrawFilled;
    private int mFillAlpha = 85;
    private float mLineWidth = 2.5f;
    private boolean mDrawHighlightCircleEnabled;
    private boolean mDrawHighlightIndicators = true;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
        for (int i = 0; i < mValues.size(); i++) {
            mValues.get(i).setX(i);
        }
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /** The fill colour, or the line colour when none was set. */
    public int getFillColor() {
        return mFillColor != null ? mFillColor : getColor(0);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mDrawHighlightCircleEnabled = enabled;
    }

    public boolean isDrawHighlightCircleEnabled() {
        return mDrawHighlightCircleEnabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    public boolean isDrawHighlightIndicatorsEnabled() {
        return mDrawHighlightIndicators;
    }
}
