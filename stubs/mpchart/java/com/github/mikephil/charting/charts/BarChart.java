// Stands in for MPAndroidChart 3.0.3's BarChart (com.github.mikephil.charting.charts.BarChart): draws each
// entry as a bar of the data's bar width centred on its x, in its data set's colour, with its value written
// above it; a tap in a bar's column selects that bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float base = py(Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum())));
        setValuePaint();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float top = Math.min(py(e.getY()), base);
                float bottom = Math.max(py(e.getY()), base);
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), bottom, mPaint);
                if (e == mHighlightEntry) {
                    // The overlay is always translucent black; MPAndroidChart uses the data set's
                    // highlight colour and alpha instead.
                    mPaint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), bottom, mPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    // Each value goes above its rectangle, so a negative bar's value sits over the
                    // zero line; MPAndroidChart writes it below the bar.
                    canvas.drawText(formatValue(set, e.getY(), e, i), px(e.getX()), top - dp(3f), mTextPaint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        if (!r.contains(x, y)) {
            return null;
        }
        float value = xValue(x);
        float best = mData.getBarWidth() / 2f;
        Highlight h = null;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float distance = Math.abs(e.getX() - value);
                if (distance <= best) {
                    best = distance;
                    h = new Highlight(e.getX(), e.getY(), px(e.getX()), py(e.getY()), i);
                }
            }
        }
        return h;
    }
}
