/*
 * Keeps at most one ExpandableLayoutItem open and remembers it by adapter position, so the open
 * state follows the data rather than a recycled row view. performItemClick toggles the tapped row,
 * hides any other visible open row and records openPosition. layoutChildren then reapplies
 * openPosition to every visible row after each layout pass. findItem lets a row be an
 * ExpandableLayoutItem itself or a view group that contains one.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView of ExpandableLayoutItem rows: tapping a row opens its content and closes the row that
 * was open; tapping the open row closes it.
 */
public class ExpandableLayoutListView extends ListView {

    /**
     * Adapter position of the open row, or -1 when no row is open.
     */
    private int openPosition = -1;

    public ExpandableLayoutListView(Context context) {
        super(context);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ExpandableLayoutItem item = findItem(view);
        if (item != null) {
            // The new state is read from the tapped row before any other row is hidden, so tapping
            // the open row closes it.
            boolean open = !item.isOpened();
            // Only attached children are scanned here; rows scrolled off screen are put right
            // later by layoutChildren through openPosition.
            for (int i = 0; i < getChildCount(); i++) {
                ExpandableLayoutItem other = findItem(getChildAt(i));
                if (other != null && other != item && other.isOpened()) {
                    other.hide();
                }
            }
            if (open) {
                item.show();
                openPosition = position;
            } else {
                item.hide();
                openPosition = -1;
            }
        }
        // The superclass is called even when the row holds no ExpandableLayoutItem, so the list's
        // item click listener fires either way, after the toggle.
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows keep the open state of the row they showed before.
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableLayoutItem item = findItem(getChildAt(i));
            if (item == null) continue;
            // Child index i shows adapter position getFirstVisiblePosition() + i; with first
            // visible 5 and openPosition 7, only child 2 is opened.
            boolean shouldOpen = getFirstVisiblePosition() + i == openPosition;
            if (shouldOpen && !item.isOpened()) {
                item.show();
            } else if (!shouldOpen && item.isOpened()) {
                item.hide();
            }
        }
    }

    /**
     * Depth-first search that returns the first ExpandableLayoutItem found, or null when there is
     * none, including for a null view.
     */
    private static ExpandableLayoutItem findItem(View view) {
        if (view instanceof ExpandableLayoutItem) {
            return (ExpandableLayoutItem) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableLayoutItem item = findItem(group.getChildAt(i));
                if (item != null) return item;
            }
        }
        return null;
    }
}
