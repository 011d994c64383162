/*
 * Passes mostly sideways drags to the child views instead of the pull-to-refresh. Each gesture's
 * down point is saved. Once a move drifts sideways past the touch slop, and further than it moved
 * vertically, interception is declined for the rest of the gesture.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its content (swipe menus, pagers),
 * reacting only to vertical pulls.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float prevX;
    private float prevY;
    /**
     * Stays set until the next ACTION_DOWN, so a drag that turns vertical later is still left to
     * the child.
     */
    private boolean declined;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                prevY = event.getY();
                declined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - prevX);
                // Example with an 8 px slop: a move of dx 12, dy 5 is declined; dx 6, dy 1 is not,
                // since 6 is within the slop.
                if (declined || (dx > touchSlop && dx > Math.abs(event.getY() - prevY))) {
                    declined = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
