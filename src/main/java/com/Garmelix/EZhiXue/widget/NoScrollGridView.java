package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that shows all its cells (no own scrolling), for use inside lists and ScrollViews.
 * A tap ending on the empty space of the grid, where no cell is, goes to the
 * OnTouchInvalidPositionListener, so the row holding the grid can treat it as its own click.
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchInvalidPositionListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            // A tap that ends on empty grid space, where no cell is, counts as a tap on the grid.
            super.onTouchEvent(event);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch (MotionEvent.ACTION_*)
         * @return true if the touch was handled
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
