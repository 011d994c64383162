/*
 * Lays out the first child at the row's full width and the visible remaining children in a strip
 * just past the right edge, or the left edge when right-swiping, then reveals them by scrolling
 * the view itself. dispatchTouchEvent tracks the finger and, once a mostly horizontal move passes
 * the touch slop, takes the gesture from the parent and scrolls within the strip's width; release
 * animates the row open or shut. The static openView is shared by all instances and records the
 * one open row.
 */
package com.Garmelix.EZhiXue.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row with a swipe menu. The first child is the row's content and fills the row; the other
 * children are menu buttons laid out beside it, hidden until the row is swiped (left swipe shows
 * them on the right, right swipe on the left). A swipe past 30% of the menu opens it fully,
 * otherwise it springs back.
 * In iOS mode (setIos(true)) only one row is open at a time: touching any row while another is
 * open just closes the open one.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** The row whose menu is open, or null. */
    private static SwipeMenuLayout openView;

    /**
     * Distance in pixels a finger must travel horizontally before a drag counts as a swipe.
     */
    private final int touchSlop;
    private boolean isIos = true;
    private boolean isLeftSwipe = true;
    private boolean isSwipeEnable = true;

    /**
     * Sum of the visible menu widths, set in onMeasure; it bounds scrolling and sets the 30% open
     * threshold.
     */
    private int menuWidths;
    private float downX;
    private float downY;
    private float lastX;
    private boolean isSwiping;
    /**
     * True for a gesture whose ACTION_DOWN only closed another row; its later events are consumed
     * without reaching children.
     */
    private boolean blocked;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public SwipeMenuLayout setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        isLeftSwipe = leftSwipe;
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        // Disabling swipes on an open row snaps it shut without animation.
        if (!swipeEnable && getScrollX() != 0) {
            quickClose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        View content = getChildAt(0);
        // The content is measured with the row's own specs; its height becomes the row's height
        // and each menu's exact height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidths = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            LayoutParams lp = menu.getLayoutParams();
            // A menu with a positive layout width gets exactly that width; match_parent or
            // wrap_content menus are measured unconstrained and take the width they want.
            int menuWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidths += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        View content = getChildAt(0);
        int width = getMeasuredWidth();
        content.layout(0, 0, width, content.getMeasuredHeight());
        // With width 1080 and menus 200 and 150 wide, a left swipe places them at 1080-1280 and
        // 1280-1430, so scrollX 350 reveals both; a right swipe stacks them leftwards from 0,
        // shown by scrollX -350.
        int left = isLeftSwipe ? width : 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            int w = menu.getMeasuredWidth();
            if (isLeftSwipe) {
                menu.layout(left, 0, left + w, menu.getMeasuredHeight());
                left += w;
            } else {
                menu.layout(left - w, 0, left, menu.getMeasuredHeight());
                left -= w;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = false;
                blocked = false;
                // Raw screen coordinates are used because scrolling the view itself would shift
                // event coordinates relative to it mid-gesture.
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                if (isIos && openView != null && openView != this) {
                    // Another row is open: this touch only closes it.
                    openView.smoothClose();
                    blocked = true;
                    return true;
                }
                // Stops a running open or close animation so the finger takes over from the
                // current scroll position.
                if (animator != null) animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) return true;
                float dx = ev.getRawX() - lastX;
                // A swipe starts only once the horizontal distance from ACTION_DOWN passes the
                // slop and exceeds the vertical distance, so vertical drags stay with the parent
                // list.
                if (isSwipeEnable && !isSwiping && Math.abs(ev.getRawX() - downX) > touchSlop
                        && Math.abs(ev.getRawX() - downX) > Math.abs(ev.getRawY() - downY)) {
                    isSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isSwiping) {
                    // Dragging left gives a negative dx and so raises scrollX, pulling a
                    // left-swipe menu into view.
                    int target = (int) (getScrollX() - dx);
                    scrollTo(clamp(target), 0);
                }
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    blocked = false;
                    return true;
                }
                if (isSwiping) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // With menus 350 wide the threshold is 105: releasing at scrollX 106 opens the
                    // menu fully, at 105 or less it closes.
                    if (Math.abs(getScrollX()) > menuWidths * 0.3f) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                break;
        }
        // Every event not consumed above still reaches the children and the row's own click
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSwiping) {
            return true;
        }
        // For a left swipe the visible content spans x from 0 to width - scrollX; e.g. width 1080
        // scrolled by 350 puts taps below x 730 on the content.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() != 0) {
            // A tap on the content of an open row closes the menu instead of clicking the row.
            boolean onContent = isLeftSwipe
                    ? ev.getX() < getWidth() - getScrollX()
                    : ev.getX() > -getScrollX();
            if (onContent) {
                smoothClose();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While swiping the row consumes the events itself, so no click is performed at the end of
        // the drag.
        if (isSwiping) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performLongClick() {
        // Reporting the long click as handled during a swipe keeps the long-click action from
        // running.
        return isSwiping || super.performLongClick();
    }

    /**
     * Keeps scrollX within 0 to menuWidths for a left swipe or -menuWidths to 0 for a right swipe;
     * e.g. 400 with menus 350 wide becomes 350.
     */
    private int clamp(int scrollX) {
        if (isLeftSwipe) {
            return Math.max(0, Math.min(menuWidths, scrollX));
        }
        return Math.min(0, Math.max(-menuWidths, scrollX));
    }

    private void smoothExpand() {
        // The row is marked open when the animation starts, so a touch on another row during the
        // animation already closes this one.
        openView = this;
        animateTo(isLeftSwipe ? menuWidths : -menuWidths);
    }

    private void smoothClose() {
        // openView is cleared only if it refers to this row, so closing a row does not forget
        // another row that is open.
        if (openView == this) openView = null;
        animateTo(0);
    }

    private void quickClose() {
        if (openView == this) openView = null;
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }

    /**
     * Cancelling first keeps two animators from writing scrollX at once; each animation runs 200
     * ms from the current scroll position to x.
     */
    private void animateTo(int x) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An open row being detached is closed and released from openView, so a touch on another
        // row is not spent closing a row no longer shown.
        if (openView == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }
}
