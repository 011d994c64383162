/*
 * Draws a ring that fills with progress. The setters store the stroke width, max or progress and
 * invalidate the view. onDraw then fits the largest square inside the padding, insets it by half
 * the stroke, and draws the full grey circle. Last it draws the coloured arc, whose sweep is
 * progress over max.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with a coloured arc from the top, clockwise, for
 * progress / max. setCircleWidth sets the ring's stroke width in px.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long max = 100;
    private long progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke is 4 dp in px, e.g. 8 px at density 2. Both paints share it so the arc
        // covers the ring exactly.
        float width = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#1E90FF"));
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Takes raw px, not dp, unlike the constructor's default.
     */
    public void setCircleWidth(int circleWidth) {
        backgroundPaint.setStrokeWidth(circleWidth);
        progressPaint.setStrokeWidth(circleWidth);
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the square instead of clipped.
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area: a 200×100 view with no padding gives size 100,
        // left 50, top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // With max of zero or less nothing is drawn, which avoids dividing by zero, and progress
        // above max is clamped to a full circle. Example: 25 of 100 sweeps 90 degrees clockwise
        // from -90 (the top) to the right side.
        if (max > 0 && progress > 0) {
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
