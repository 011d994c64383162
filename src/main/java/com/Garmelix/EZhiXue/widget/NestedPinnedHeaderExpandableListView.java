package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PinnedHeaderExpandableListView that takes part in nested scrolling (inside a
 * CoordinatorLayout or NestedScrollView) and can open all its groups at once.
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

    /** Expands the first groupCount groups. */
    public void expandGroupAll(int groupCount) {
        for (int i = 0; i < groupCount; i++) {
            expandGroup(i);
        }
    }
}
