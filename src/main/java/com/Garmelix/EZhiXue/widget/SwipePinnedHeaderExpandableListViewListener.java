package com.Garmelix.EZhiXue.widget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener for a PinnedHeaderExpandableListView inside a SwipeRefreshLayout: pull to
 * refresh is allowed only while the list is scrolled to its very top, so pulling down inside the
 * list scrolls it back up instead of refreshing.
 */
public class SwipePinnedHeaderExpandableListViewListener implements AbsListView.OnScrollListener {

    private final PinnedHeaderExpandableListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public SwipePinnedHeaderExpandableListViewListener(PinnedHeaderExpandableListView listView,
                                                       SwipeRefreshLayout swipeRefreshLayout) {
        this.listView = listView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = listView.getChildAt(0);
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= listView.getPaddingTop());
        swipeRefreshLayout.setEnabled(atTop);
    }
}
