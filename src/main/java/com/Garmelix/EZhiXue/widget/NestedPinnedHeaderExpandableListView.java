package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PinnedHeaderExpandableListView that takes part in nested scrolling (inside a
 * CoordinatorLayout or NestedScrollView), measures its full height inside a scroll view
 * and can open all its groups at once.
 */
public class NestedPinnedHeaderExpandableListView extends PinnedHeaderExpandableListView {

    public NestedPinnedHeaderExpandableListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedPinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /** Expands the first groupCount groups. */
    public void expandGroupAll(int groupCount) {
        for (int i = 0; i < groupCount; i++) {
            expandGroup(i);
        }
    }
}
