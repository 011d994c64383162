// Stands in for MPAndroidChart 3.0.3's BarLineChartBase (com.github.mikephil.charting.charts): the base of the
// bar and line charts. It draws the x axis below the values and a left and a right y axis (the values follow
// the left one), with their lines, grid lines and labels written by the axes' value formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mHighlightPerDragEnabled = true;
    private String[] mXLabels = new String[0];
    private String[] mLeftLabels = new String[0];
    private String[] mRightLabels = new String[0];
    private float mXLabelHeight;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        // Stored but never read, so dragging never moves the selection; in MPAndroidChart, when
        // this is on, the highlight follows the finger as it drags.
        mHighlightPerDragEnabled = enabled;
    }

    /** Forgets the selected value. */
    public void resetTracking() {
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    /** Room on the x axis beyond the outermost x values, e.g. half a bar. */
    protected abstract float getXPadding();

    /** Draws the bars or lines inside the content area. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void calcContent(RectF content) {
        float pad = getXPadding();
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mXLabels = labels(mXAxis);
        mLeftLabels = labels(mAxisLeft);
        mRightLabels = labels(mAxisRight);

        content.left += dp(6f) + labelWidth(mAxisLeft, mLeftLabels);
        content.right -= dp(10f) + labelWidth(mAxisRight, mRightLabels);
        content.top += dp(12f);
        mXLabelHeight = 0;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            setAxisPaint(mXAxis, Paint.Align.CENTER);
            double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
            float textHeight = mTextPaint.getFontSpacing();
            for (String label : mXLabels) {
                float w = mTextPaint.measureText(label);
                mXLabelHeight = Math.max(mXLabelHeight,
                        (float) (Math.abs(w * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle))));
            }
            content.bottom -= mXLabelHeight + dp(mXAxis.getYOffset());
        }
        content.bottom -= dp(2f);
    }

    private String[] labels(AxisBase axis) {
        float[] entries = axis.getEntries();
        String[] labels = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            labels[i] = axis.getValueFormatter().getFormattedValue(entries[i], axis);
        }
        return labels;
    }

    private float labelWidth(YAxis axis, String[] labels) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        setAxisPaint(axis, Paint.Align.LEFT);
        float width = 0;
        for (String label : labels) {
            width = Math.max(width, mTextPaint.measureText(label));
        }
        return width + dp(axis.getXOffset());
    }

    private void setAxisPaint(AxisBase axis, Paint.Align align) {
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
    }

    /** Pixel x of an x value. */
    protected float px(float x) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mXAxis.getRange() > 0 ? mXAxis.getRange() : 1f;
        return r.left + (x - mXAxis.getAxisMinimum()) / range * r.width();
    }

    /** Pixel y of a y value on the left axis. */
    protected float py(float y) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mAxisLeft.getRange() > 0 ? mAxisLeft.getRange() : 1f;
        return r.bottom - (y - mAxisLeft.getAxisMinimum()) / range * r.height();
    }

    /** The x value at a pixel x. */
    protected float xValue(float px) {
        RectF r = mViewPortHandler.getContentRect();
        return mXAxis.getAxisMinimum() + (px - r.left) / r.width() * mXAxis.getRange();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(Color.LTGRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float v : mXAxis.getEntries()) {
                canvas.drawLine(px(v), r.top, px(v), r.bottom, mPaint);
            }
        }
        // Only the left axis draws horizontal grid lines here; MPAndroidChart also draws them for
        // the right axis when that axis has grid lines enabled.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (float v : mAxisLeft.getEntries()) {
                canvas.drawLine(r.left, py(v), r.right, py(v), mPaint);
            }
        }

        drawData(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(r.right, r.top, r.right, r.bottom, mPaint);
        }
        if (mDrawBorders) {
            canvas.drawRect(r, mPaint);
        }

        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            setAxisPaint(mXAxis, Paint.Align.CENTER);
            float centreY = r.bottom + dp(mXAxis.getYOffset()) + mXLabelHeight / 2f;
            float[] entries = mXAxis.getEntries();
            for (int i = 0; i < entries.length; i++) {
                float x = px(entries[i]);
                if (TextUtils.isEmpty(mXLabels[i]) || x < r.left - 1 || x > r.right + 1) {
                    continue;
                }
                int count = canvas.save();
                canvas.rotate(mXAxis.getLabelRotationAngle(), x, centreY);
                drawTextCentredVertically(canvas, mXLabels[i], x, centreY);
                canvas.restoreToCount(count);
            }
        }
        drawYLabels(canvas, mAxisLeft, mLeftLabels, r.left - dp(mAxisLeft.getXOffset()), Paint.Align.RIGHT);
        drawYLabels(canvas, mAxisRight, mRightLabels, r.right + dp(mAxisRight.getXOffset()), Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, String[] labels, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        setAxisPaint(axis, align);
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float range = axis.getRange() > 0 ? axis.getRange() : 1f;
            RectF r = mViewPortHandler.getContentRect();
            float y = r.bottom - (entries[i] - axis.getAxisMinimum()) / range * r.height();
            drawTextCentredVertically(canvas, labels[i], x, y);
        }
    }
}
