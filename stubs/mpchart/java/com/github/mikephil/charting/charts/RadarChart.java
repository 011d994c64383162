// Stands in for MPAndroidChart 3.0.3's RadarChart (com.github.mikephil.charting.charts.RadarChart): draws the
// web (a spoke per entry index, clockwise from the top, and a ring per y axis label), each data set as a
// polygon (filled if asked) through its values, the x axis labels at the spoke ends (written by the x axis'
// formatter from the spoke index) and the y axis labels on the first spoke. A tap selects the value on the
// nearest spoke.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 2.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private float mWebLineWidthInner = 1.5f;
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private float mCentreX, mCentreY, mRadius;
    private int mSpokes;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /** Width in dp of the spokes. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    /** Width in dp of the rings. */
    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    /** Alpha (0 to 255) of the whole web. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    protected void calcContent(RectF content) {
        mSpokes = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            mSpokes = Math.max(mSpokes, mData.getDataSetByIndex(i).getEntryCount());
        }
        // Holding the minimum at or below 0 is this stub's own rule, since the library's YAxis
        // starts from the data minimum less its bottom space.
        mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        mCentreX = content.centerX();
        mCentreY = content.centerY();
        mRadius = Math.max(0f, Math.min(content.width(), content.height()) / 2f - dp(mXAxis.getTextSize()) * 3f);
    }

    private float angle(int index) {
        return 270f + index * 360f / Math.max(1, mSpokes);
    }

    private float radius(float value) {
        float range = mYAxis.getRange() > 0 ? mYAxis.getRange() : 1f;
        return (value - mYAxis.getAxisMinimum()) / range * mRadius;
    }

    private float pointX(int index, float r) {
        return mCentreX + (float) Math.cos(Math.toRadians(angle(index))) * r;
    }

    private float pointY(int index, float r) {
        return mCentreY + (float) Math.sin(Math.toRadians(angle(index))) * r;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < mSpokes; i++) {
            canvas.drawLine(mCentreX, mCentreY, pointX(i, mRadius), pointY(i, mRadius), mPaint);
        }
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        for (float v : mYAxis.getEntries()) {
            if (v > mYAxis.getAxisMinimum()) {
                canvas.drawPath(polygon(null, radius(v)), mPaint);
            }
        }

        for (int i = 0; i < mData.getDataSetCount(); i++) {
            RadarDataSet set = (RadarDataSet) mData.getDataSetByIndex(i);
            Path path = polygon(set, 0f);
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            setValuePaint();
            for (int j = 0; j < set.getEntryCount() && mData.isDrawValuesEnabled(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                canvas.drawText(formatValue(set, e.getY(), e, i), pointX(j, radius(e.getY())),
                        pointY(j, radius(e.getY())) - dp(4f), mTextPaint);
            }
            if (mHighlight != null && mHighlight.getDataSetIndex() == i && mHighlightEntry != null) {
                int j = (int) mHighlightEntry.getX();
                float x = pointX(j, radius(mHighlightEntry.getY()));
                float y = pointY(j, radius(mHighlightEntry.getY()));
                // The highlight lines and circle keep the data set's line colour set above, while
                // the library draws them in the set's highlight colour.
                mPaint.setStrokeWidth(dp(1f));
                if (set.isDrawHighlightIndicatorsEnabled()) {
                    canvas.drawLine(x, mCentreY - mRadius, x, mCentreY + mRadius, mPaint);
                    canvas.drawLine(mCentreX - mRadius, y, mCentreX + mRadius, y, mPaint);
                }
                if (set.isDrawHighlightCircleEnabled()) {
                    canvas.drawCircle(x, y, dp(5f), mPaint);
                }
            }
        }

        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            float r = mRadius + dp(mXAxis.getTextSize());
            for (int i = 0; i < mSpokes; i++) {
                drawTextCentredVertically(canvas, mXAxis.getValueFormatter().getFormattedValue(i, mXAxis),
                        pointX(i, r), pointY(i, r));
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mYAxis.getTextSize()));
            mTextPaint.setColor(mYAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (float v : mYAxis.getEntries()) {
                drawTextCentredVertically(canvas, mYAxis.getValueFormatter().getFormattedValue(v, mYAxis),
                        pointX(0, radius(v)) + dp(4f), pointY(0, radius(v)));
            }
        }
    }

    /** The polygon through a data set's values, or with set null the ring at radius r. */
    private Path polygon(RadarDataSet set, float r) {
        Path path = new Path();
        int count = set == null ? mSpokes : set.getEntryCount();
        for (int j = 0; j < count; j++) {
            float rj = set == null ? r : radius(set.getEntryForIndex(j).getY());
            if (j == 0) {
                path.moveTo(pointX(j, rj), pointY(j, rj));
            } else {
                path.lineTo(pointX(j, rj), pointY(j, rj));
            }
        }
        path.close();
        return path;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCentreX;
        float dy = y - mCentreY;
        if (mSpokes == 0 || Math.sqrt(dx * dx + dy * dy) > mRadius + dp(mXAxis.getTextSize()) * 2f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - 270f;
        angle = (angle % 360f + 360f) % 360f;
        int index = Math.round(angle / (360f / mSpokes)) % mSpokes;
        Highlight h = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (index >= mData.getDataSetByIndex(i).getEntryCount()) {
                continue;
            }
            RadarEntry e = mData.getDataSetByIndex(i).getEntryForIndex(index);
            float px = pointX(index, radius(e.getY()));
            float py = pointY(index, radius(e.getY()));
            double distance = Math.hypot(px - x, py - y);
            if (distance < best) {
                best = distance;
                h = new Highlight(e.getX(), e.getY(), px, py, i);
            }
        }
        return h;
    }
}
