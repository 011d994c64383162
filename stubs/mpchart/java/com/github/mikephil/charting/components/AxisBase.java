// Stands in for MPAndroidChart 3.0.3's AxisBase (com.github.mikephil.charting.components.AxisBase): an axis'
// range (set or taken from the data), where its labels go, how they are written, and which lines are drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    private float mAxisMinimum;
    private float mAxisMaximum;
    private float mSpaceMin;
    private float[] mEntries = new float[0];
    private int mDecimals;

    /** Writes a label with as many decimals as the label interval needs. */
    private final IAxisValueFormatter mDefaultFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return String.format(Locale.getDefault(), "%." + mDecimals + "f", value);
        }
    };

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** About this many labels are drawn, at round intervals. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels are drawn, evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    protected void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Space left below the smallest value when no minimum is set, in axis units. */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    /** This stand-in keeps no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : mDefaultFormatter;
    }

    /** The values at which labels are drawn, as found by the last calculate. */
    public float[] getEntries() {
        return mEntries;
    }

    public float getRange() {
        return mAxisMaximum - mAxisMinimum;
    }

    /**
     * Sets the range from the data where no minimum or maximum was set (widened to a whole label interval)
     * and finds the label values inside it.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max <= min) {
            if (!mCustomAxisMax) {
                max = min + 1f;
            } else if (!mCustomAxisMin) {
                min = max - 1f;
            } else {
                mAxisMinimum = min;
                mAxisMaximum = max;
                mEntries = new float[0];
                return;
            }
        }
        double interval;
        double first;
        int count;
        if (mForceLabels) {
            interval = (max - min) / (double) (mLabelCount - 1);
            first = min;
            count = mLabelCount;
        } else {
            interval = niceInterval((max - min) / (double) mLabelCount);
            if (!mCustomAxisMin) {
                min = (float) (Math.floor(min / interval) * interval);
            }
            if (!mCustomAxisMax) {
                max = (float) (Math.ceil(max / interval) * interval);
            }
            first = Math.ceil(min / interval - 1e-4) * interval + 0.0;
            count = (int) Math.floor((max - first) / interval + 1e-4) + 1;
        }
        mEntries = new float[Math.max(0, count)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + i * interval);
        }
        mDecimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval) - 1e-6);
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The one of 1, 2, 5 times a power of ten nearest to raw. */
    private static double niceInterval(double raw) {
        if (!(raw > 0)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double best = magnitude;
        for (double step : new double[]{2, 5, 10}) {
            if (Math.abs(Math.log(raw / (step * magnitude))) < Math.abs(Math.log(raw / best))) {
                best = step * magnitude;
            }
        }
        return best;
    }
}
