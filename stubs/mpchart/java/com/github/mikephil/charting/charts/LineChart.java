// Stands in for MPAndroidChart 3.0.3's LineChart (com.github.mikephil.charting.charts.LineChart): draws each
// data set as a line through its entries (straight, or a smooth curve in CUBIC_BEZIER mode) with a circle at
// each entry and its value written above it; a tap selects the entry nearest to it along x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * The highlight cross is drawn before the lines, so the lines cover it, whereas the library draws
 * highlights over the data, after it.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        if (mHighlightEntry != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(Color.rgb(255, 187, 115));
            canvas.drawLine(px(mHighlightEntry.getX()), r.top, px(mHighlightEntry.getX()), r.bottom, mPaint);
            canvas.drawLine(r.left, py(mHighlightEntry.getY()), r.right, py(mHighlightEntry.getY()), mPaint);
        }
        setValuePaint();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                float x = px(set.getEntryForIndex(j).getX());
                float y = py(set.getEntryForIndex(j).getY());
                if (j == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float prevX = px(set.getEntryForIndex(j - 1).getX());
                    float prevY = py(set.getEntryForIndex(j - 1).getY());
                    float middle = (prevX + x) / 2f;
                    // Both control points sit at the horizontal midpoint between the two entries,
                    // which is the shape the library gives HORIZONTAL_BEZIER; the library's
                    // CUBIC_BEZIER instead places its control points from the neighbouring entries
                    // and the cubic intensity.
                    path.cubicTo(middle, prevY, middle, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // Each circle here is solid, while the library by default draws a circle hole
                // inside each one.
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), mPaint);
                if (mData.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(set, e.getY(), e, i), px(e.getX()),
                            py(e.getY()) - dp(set.getCircleRadius() + 3f), mTextPaint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        if (x < r.left || x > r.right || y < r.top || y > r.bottom) {
            return null;
        }
        Highlight h = null;
        float bestX = Float.MAX_VALUE;
        float bestY = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestX - 0.5f || (dx <= bestX + 0.5f && dy < bestY)) {
                    bestX = dx;
                    bestY = dy;
                    h = new Highlight(e.getX(), e.getY(), px(e.getX()), py(e.getY()), i);
                }
            }
        }
        return h;
    }
}
