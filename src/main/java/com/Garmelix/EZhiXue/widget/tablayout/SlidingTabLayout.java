/*
 * Keeps a scrolling row of weighted title TextViews in step with a ViewPager both ways. A tap
 * calls setCurrentTab, which moves the pager; the pager's onPageSelected sets currentTab back
 * here. updateTabSelection recolours the tabs, scrolls the current one toward the middle and
 * invalidates, so onDraw repaints the underline beneath it. The tabs are always rebuilt from
 * titles, which is filled from the adapter or from setTabData.
 */
package com.Garmelix.EZhiXue.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable strip of tabs bound to a ViewPager: the tab titles come from the pager adapter's
 * page titles (or setTabData), the current page's tab is highlighted and underlined, swiping
 * moves the highlight and tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private static final int COLOR_UNSELECTED = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private final List<String> titles = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the container to the visible width so the weighted tabs split it.
        // setWillNotDraw(false) makes sure onDraw runs to draw the underline.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Binds the strip to the pager; the tabs are the pager adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        this.viewPager = vp;
        // Removing first keeps a repeated setViewPager from registering this strip twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        PagerAdapter adapter = vp.getAdapter();
        titles.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab rather than an error.
            titles.add(title == null ? "" : title.toString());
        }
        // Read before the rebuild so the new tabs open on the pager's current page.
        currentTab = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Replaces the tab titles. */
    public void setTabData(ArrayList<String> titles) {
        // titles is final, so it is refilled in place. A bound pager's pages are untouched, so the
        // tab count is no longer tied to the page count.
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // The pager only moves when it is on another page. It then calls onPageSelected, which
        // sets currentTab to the same value and restyles again.
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of a new tab only after setCurrentTab has moved the pager
                    // and restyled the tabs.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Each tab has width 0 and weight 1, so the tabs share the container's width equally.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setSelected(i == currentTab);
        }
        // getChildAt gives null for an index outside the tabs, so there is then no scroll, and
        // onDraw draws no underline.
        View tab = tabsContainer.getChildAt(currentTab);
        // Centres the tab. With a 400 px strip and a 100 px tab at left 500, the scroll goes to
        // 500 - (400 - 100) / 2 = 350. Before the first layout the width is 0, so the scroll is
        // skipped.
        if (tab != null && getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        int height = getHeight();
        // The tab's left and right are in the container's coordinates, which scroll with this
        // canvas. The bar is inset by tabPadding at each side, so it spans the text area, and it
        // is indicatorHeight tall at the bottom edge.
        canvas.drawRect(tab.getLeft() + tabPadding, height - indicatorHeight,
                tab.getRight() - tabPadding, height, indicatorPaint);
    }

    /**
     * Left empty, so the underline jumps when onPageSelected fires instead of following the swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
