/*
 * Keeps the current group's header drawn over the top of an ExpandableListView. Each scroll event
 * and each layout call configureHeaderView with the first visible flat position; it turns that
 * into a group and child, asks the HeaderAdapter for a state and then places, fades or hides
 * mHeaderView. The header is never added as a child. It is measured in onMeasure, placed in
 * onLayout and configureHeaderView, and drawn in dispatchDraw. dispatchTouchEvent takes gestures
 * that start on it, so the pinned header can toggle its group. Group-click status is written by
 * both the group-row click listener and headerViewClick.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose current group stays pinned at the top as a header view
 * (setHeaderView) while its children scroll under it; the next group's row pushes it up. The
 * adapter, a HeaderAdapter, decides per row whether the header shows (0 hidden, 1 shown, 2 pushed
 * up) and fills it. Tapping the pinned header collapses or expands its group.
 * setOnScrollListener still receives every scroll event.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface HeaderAdapter {
        /**
         * @param childPosition the child at the top of the list, -1 for the group row
         * @return 0 header hidden, 1 header shown, 2 header pushed up by the next group
         */
        int getHeaderState(int groupPosition, int childPosition);

        /** Fills the header for the given group; alpha (0-255) fades it while it is pushed up. */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * Receives 1 when a group is being opened by a tap on its row or on the header, and 0 when
         * it is being closed.
         */
        void setGroupClickStatus(int groupPosition, int status);

        /** 1 when the group was opened by the user, 0 otherwise. */
        int getGroupClickStatus(int groupPosition);
    }

    /**
     * Full opacity, the alpha used while the header is not being pushed.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Drawn by this view over its rows but never added as a child, so measuring, layout and
     * drawing are done by hand here.
     */
    private View mHeaderView;
    /**
     * Set only by configureHeaderView. It decides both whether the header is drawn and whether
     * touches are checked against it.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    /**
     * Cached in onMeasure and used for layout, the push-up offset and touch hit-testing.
     */
    private int mHeaderViewHeight;
    /**
     * Null unless the expandable adapter also implements HeaderAdapter. While it is null the
     * header stays hidden.
     */
    private HeaderAdapter mAdapter;
    /**
     * The caller's listener. The list itself always holds the internal listener set in init.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * True from an ACTION_DOWN on the header until the gesture ends, so the whole gesture stays
     * with the header.
     */
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the internal scroll listener and group-click recording are
     * always installed.
     */
    private void init() {
        // Registered through super because the overridden setOnScrollListener only stores the
        // caller's listener. This keeps the header updating on every scroll while the caller still
        // gets each event.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header is updated before the caller hears of the scroll.
                configureHeaderView(firstVisibleItem);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        // A later setOnGroupClickListener call from outside replaces this listener, and
        // group-click status is then no longer recorded.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mAdapter != null) {
                    // The group is still in its old state here: an expanded group is about to
                    // close and gets 0, a closed one gets 1.
                    mAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
                }
                // Returning false leaves the default expand or collapse of the tapped group in
                // place.
                return false;
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            // Layout params are needed because measureChild reads them from the header view.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // The fading edge is drawn after dispatchDraw, so it would fade over the pinned
            // header.
            setFadingEdgeLength(0);
        }
        // A new layout pass measures and places the new header.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A plain ExpandableListAdapter is accepted but gets no pinned header.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs after the list itself, so both
            // share the same width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header starts at the top edge, and configureHeaderView then applies any push-up.
            // This covers the first layout, before any scroll event.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Shows, hides or pushes up the pinned header for the row at the top of the list. */
    private void configureHeaderView(int position) {
        // Without a header, a HeaderAdapter or any group there is nothing to pin, so the header is
        // hidden.
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        // The flat position also counts list headers and footers. Those map to type NULL, which
        // hides the pinned header.
        long packed = getExpandableListPosition(position);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            mHeaderViewVisible = false;
            return;
        }
        int groupPosition = getPackedPositionGroup(packed);
        // Gives -1 when the top row is the group row itself.
        int childPosition = getPackedPositionChild(packed);
        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case 1:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // The layout call is skipped when the header is already in place, and a header
                // pushed up earlier is moved back to the top.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                // With no child rows there is nothing to push against, and bottom equal to the
                // header height keeps the header at the top.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y;
                int alpha;
                // Example: a header 50 px tall and a first row ending at 30 gives y = -20 and
                // alpha = 255 × 30 / 50 = 153. The header then spans -20 to 30, so its bottom
                // meets the rising row.
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        // Redraws so dispatchDraw shows, moves or drops the header.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers the rows scrolling under it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible) {
            // When the header is pushed up its top is negative, so only its visible part down to
            // getBottom counts as a hit.
            boolean onHeader = ev.getX() <= mHeaderViewWidth && ev.getY() >= mHeaderView.getTop()
                    && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mHeaderTouched = onHeader;
                    // Taking the down event keeps the row under the header from being pressed or
                    // clicked.
                    if (onHeader) return true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves in a header gesture are kept from the list, so the list does not
                    // scroll.
                    if (mHeaderTouched) return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        // The click fires only if the finger lifts still on the header. Lifting
                        // elsewhere just ends the gesture with no click.
                        if (onHeader) headerViewClick();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the flag and still goes on to the list.
                    mHeaderTouched = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Collapses the pinned group and brings its row to the top, or expands it again. */
    private void headerViewClick() {
        // Only reached while the header is visible, which requires a HeaderAdapter. The group is
        // taken from the same top row the header was configured from.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        // The group closes if either the adapter says the user opened it or the list shows it
        // expanded.
        if (mAdapter.getGroupClickStatus(groupPosition) == 1 || isGroupExpanded(groupPosition)) {
            collapseGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 0);
            // Once the group's children are gone, its row is scrolled to the top so the list does
            // not jump to a later group.
            setSelectedGroup(groupPosition);
        } else {
            expandGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 1);
        }
    }
}
