package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar with drop-down menus: a row of tabs over the screen's content. Opening a tab's menu
 * (switchMenu) shows its popup view over the content, under a dimming mask; tapping the mask
 * closes it.
 * In the tab row each tab is followed by a divider line, so the tabs sit at the row's child
 * indices 0, 2, 4... getTab, getTabText and setTabText(text, index) take those indices; the
 * OnTabClick gets the tab's plain position (0, 1, 2...), which is also the index of its popup
 * view.
 */
public class DropDownMenu extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private static final int COLOR_UNSELECTED = Color.parseColor("#333333");

    protected LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /** Row index of the tab whose menu is open, -1 when all are closed. */
    private int current_tab_position = -1;
    /** Row index of the tab last opened, the one setTabText(text) writes to. */
    private int last_tab_position = -1;
    private OnTabClick onTabClick;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs from tabTexts, with popupViews (one per tab, same order) as their menus and
     * contentView as the screen's content under the bar.
     */
    public void setDropDownMenu(Context context, List<String> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(context, tabTexts, i);
        }
        containerView.addView(contentView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(context);
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < popupViews.size(); i++) {
            View popup = popupViews.get(i);
            popup.setBackgroundColor(Color.WHITE);
            popup.setVisibility(GONE);
            popupMenuViews.addView(popup, popupLayoutParams());
        }
    }

    private void addTab(Context context, List<String> tabTexts, final int i) {
        final TextView tab = new TextView(context);
        tab.setSingleLine();
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(COLOR_UNSELECTED);
        tab.setPadding(dp(5), dp(12), dp(5), dp(12));
        tab.setText(tabTexts.get(i));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClick != null) {
                    onTabClick.onTabClick(tab, i, tab.getText().toString());
                } else {
                    switchMenu(tab);
                }
            }
        });
        tabMenuView.addView(tab, tabLayoutParams());
        if (i < tabTexts.size() - 1) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            LayoutParams params = new LayoutParams(dp(0.5f), LayoutParams.MATCH_PARENT);
            params.topMargin = dp(10);
            params.bottomMargin = dp(10);
            tabMenuView.addView(divider, params);
        }
    }

    /** Each tab takes an equal share of the row. */
    protected LayoutParams tabLayoutParams() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    /** Popups span the width, up to their own height. */
    protected FrameLayout.LayoutParams popupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Sets the text of the tab last opened. */
    public void setTabText(String text) {
        if (last_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(last_tab_position)).setText(text);
        }
    }

    /** Sets the text of the tab at row index index (0, 2, 4...). */
    public void setTabText(String text, int index) {
        ((TextView) tabMenuView.getChildAt(index)).setText(text);
    }

    /** The tab at row index index (0, 2, 4...). */
    public TextView getTab(Context context, int index) {
        return (TextView) tabMenuView.getChildAt(index);
    }

    /** The text of the tab at row index index (0, 2, 4...). */
    public String getTabText(int index) {
        return ((TextView) tabMenuView.getChildAt(index)).getText().toString();
    }

    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    /** Closes the open menu, if any. */
    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(COLOR_UNSELECTED);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    /** Opens the menu of the given tab, or closes it if it is the one open. */
    public void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            View popup = popupMenuViews.getChildAt(i / 2);
            if (target == tab) {
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    current_tab_position = i;
                    last_tab_position = i;
                    popupMenuViews.setVisibility(VISIBLE);
                    maskView.setVisibility(VISIBLE);
                    popup.setVisibility(VISIBLE);
                    tab.setTextColor(COLOR_SELECTED);
                }
            } else {
                tab.setTextColor(COLOR_UNSELECTED);
                popup.setVisibility(GONE);
            }
        }
    }

    public interface OnTabClick {
        /**
         * @param tabView  the tab tapped; pass it to switchMenu to open its menu
         * @param position the tab's position among the tabs (0, 1, 2...)
         * @param tabText  the tab's current text
         */
        void onTabClick(View tabView, int position, String tabText);
    }
}
