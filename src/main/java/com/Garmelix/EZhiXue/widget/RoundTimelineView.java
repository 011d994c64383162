/*
 * Draws a timeline marker: a vertical line the full height of the view through its horizontal
 * centre, with a filled circle over it whose top sits a fixed distance below the view's top. The
 * width asked for is the circle's diameter plus horizontal padding, and the height follows the
 * parent's spec.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marker of a vertical timeline row: a round indicator near the top with a line running down
 * through the row, so stacked rows form one continuous line.
 */
public class RoundTimelineView extends View {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, 6dp converted with the screen density.
     */
    private final float radius;
    /**
     * Distance in pixels from the view's top to the top of the circle, 12dp.
     */
    private final float indicatorTop;

    public RoundTimelineView(Context context) {
        this(context, null);
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 6 * density;
        indicatorTop = 12 * density;
        indicatorPaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(2 * density);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (radius * 2) + getPaddingLeft() + getPaddingRight();
        // Width asks for diameter plus padding, e.g. 36px plus padding at density 3, but
        // resolveSize lets an EXACTLY spec override it; getDefaultSize takes the height the parent
        // offers for both AT_MOST and EXACTLY.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = indicatorTop + radius;
        // The line is drawn first so the circle covers it; spanning 0 to getHeight makes the lines
        // of stacked rows join.
        canvas.drawLine(cx, 0, cx, getHeight(), linePaint);
        canvas.drawCircle(cx, cy, radius, indicatorPaint);
    }
}
