package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid-colour divider between the items of a linear list.
 * For a VERTICAL list each item gets a line of dividerHeight px under it, inset by marginLeft and
 * marginRight, with marginTop above and marginBottom below the line; for a HORIZONTAL list the
 * line is right of the item, inset by marginTop and marginBottom, with marginLeft and
 * marginRight beside it. The last noDividerCount items (e.g. the last row, or the last row and a
 * footer) get no divider.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mOrientation;
    private final int mDividerHeight;
    private final int mMarginLeft;
    private final int mMarginRight;
    private final int mMarginTop;
    private final int mMarginBottom;
    private final int mNoDividerCount;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor,
                              int marginLeft, int marginRight, int marginTop, int marginBottom,
                              int noDividerCount) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
        mMarginTop = marginTop;
        mMarginBottom = marginBottom;
        mNoDividerCount = noDividerCount;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - mNoDividerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mMarginTop + mDividerHeight + mMarginBottom);
        } else {
            outRect.set(0, 0, mMarginLeft + mDividerHeight + mMarginRight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft() + mMarginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
                int top = child.getBottom() + params.bottomMargin + mMarginTop;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            } else {
                int top = parent.getPaddingTop() + mMarginTop;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mMarginBottom;
                int left = child.getRight() + params.rightMargin + mMarginLeft;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
