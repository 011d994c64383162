/*
 * A segmented control built as a horizontal row inside a rounded, stroked frame. setTabData
 * replaces all children with one equal-width TextView per title. A tap on another tab makes it
 * current and reports onTabSelect; a tap on the current tab reports onTabReselect.
 * updateTabSelection restyles every child so the current one is filled with the indicator colour
 * and has white text. currentTab is a plain index: a value outside the tabs leaves every tab
 * unfilled.
 */
package com.Garmelix.EZhiXue.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

/**
 * Segmented control: a framed row of tabs of which one is the current (filled) tab. Tapping a
 * tab makes it current and tells the OnTabSelectListener; the caller moves its pager.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR_INDICATOR = Color.parseColor("#1E90FF");

    private String[] titles = new String[0];
    private int currentTab;
    private OnTabSelectListener listener;
    /**
     * 4 dp and 1 dp in pixels. The frame and the filled tab share the same radius, and padding by
     * the stroke width keeps the tabs inside the frame's line.
     */
    private final int corner;
    private final int stroke;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        corner = dp(4);
        stroke = dp(1);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(corner);
        frame.setStroke(stroke, COLOR_INDICATOR);
        frame.setColor(Color.TRANSPARENT);
        setBackground(frame);
        setPadding(stroke, stroke, stroke, stroke);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTabData(String[] titles) {
        // Null or empty input throws, so every successful call leaves at least one tab.
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY");
        }
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // The click listener needs a final copy, since the loop variable i changes and cannot
            // be captured.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(10), dp(4), dp(10), dp(4));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentTab restyles the tabs before the listener is told, so the listener
                    // sees the new tab already filled.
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
            // Width 0 with weight 1 splits the row equally, e.g. three tabs in a 300 px inner
            // width get 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabSelection();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : COLOR_INDICATOR);
            // The selected tab's fill uses the frame's corner radius. Unselected tabs drop their
            // background so the frame's transparent inside shows.
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(COLOR_INDICATOR);
                fill.setCornerRadius(corner);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
