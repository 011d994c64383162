/*
 * Draws a ring-shaped progress indicator: a full grey circle, a blue arc starting at the top whose
 * sweep follows progress over max, and the whole-number percentage centred as text. setMax and
 * setProgress only store the value and invalidate, so onDraw recomputes the percentage from both
 * fields on every draw, and the two may be set in any order.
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
 * Ring-shaped progress bar with the percentage written in its middle, e.g. "45%" for progress
 * 45 of max 100.
 */
public class RingProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long max = 100;
    private long progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.parseColor("#1E90FF"));
        textPaint.setColor(Color.parseColor("#1E90FF"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Returns 0 when max or progress is not positive, else 100 * progress / max in integer
     * division capped at 100; e.g. progress 45 of max 200 gives 4500 / 200 = 22, and progress 300
     * of max 200 gives 150, capped to 100.
     */
    private int percent() {
        if (max <= 0 || progress <= 0) return 0;
        return (int) Math.min(100, 100L * progress / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        // Insets the centred square by half the stroke width, because a stroke is drawn centred on
        // the oval's edge and would otherwise be clipped by the view bounds.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        int percent = percent();
        // Starting at -90 degrees puts the arc's start at twelve o'clock; the sweep is 3.6 degrees
        // per percent, clockwise.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, progressPaint);
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are vertically centred on the view.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, baseline, textPaint);
    }
}
