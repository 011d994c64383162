/*
 * Draws five stars, each filled in proportion to the current score, and lets the user set a whole
 * score by touch. onMeasure sizes the view from the density-scaled star size and gap. onDraw
 * builds each star's outline in the shared starPath and paints a grey star with a clipped orange
 * fill over it. onTouchEvent maps the touch x to a star number, stores it through setStar and
 * tells the listener when the value changes.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars showing a score (setStar, may be fractional). While enabled, tapping or
 * dragging over the stars sets a whole score from 1 to 5 and reports it to the
 * OnRatingChangeListener.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * 20 dp and 4 dp converted to pixels once, in the constructor.
     */
    private final float starSize;
    private final float starPadding;
    /**
     * Always between 0 and 5 because setStar clamps it. It may hold a fraction from code, but
     * touch only sets whole values.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 20 * density;
        starPadding = 4 * density;
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFB400"));
        // Being clickable makes the view take touch gestures.
        setClickable(true);
    }

    public void setStar(float star) {
        // Example: 7 becomes 5, -1 becomes 0 and 3.5 stays 3.5.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: 5 × 40 + 4 × 8 = 232 px wide and 40 px tall, plus padding.
        // resolveSize then obeys an EXACTLY or AT_MOST parent spec.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touches, so they reach its parent.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Each star owns its width plus the gap to its right. At density 2 the step is 48
                // px, so x = 45 (in the first gap) gives 1 and x = 50 gives 2.
                int rating = (int) Math.ceil(x / (starSize + starPadding));
                // Touches left of the first star or beyond the last one are clamped to 1 or 5, so
                // a touch never sets 0.
                rating = Math.max(1, Math.min(STAR_COUNT, rating));
                // The listener fires only on a change. A fractional star such as 2.5 never equals
                // an int, so the first touch always reports.
                if (rating != star) {
                    setStar(rating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
                // Returning true keeps receiving the rest of the gesture, so dragging updates the
                // score.
                return true;
        }
        // Other actions, such as cancel, go to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // The fill is clamped to 0..1 per star. For star = 2.5, stars 0 and 1 are full, star 2
            // is half filled and stars 3 and 4 stay grey.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                // save and restore confine the clip to this star so it does not cut off the later
                // ones.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Reuses the one Path, so onDraw makes no new object per star.
     */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        // Inner points sit at 0.4 of the outer radius, which sets how deep the star's notches are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart alternate outer and inner radius. The first point is at -90°,
            // so the star points straight up.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    public interface OnRatingChangeListener {
        /**
         * Touch only ever reports whole values from 1 to 5.
         */
        void onRatingChange(float RatingCount);
    }
}
