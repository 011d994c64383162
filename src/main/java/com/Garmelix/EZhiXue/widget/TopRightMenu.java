/*
 * Wraps a focusable PopupWindow sized to its content that lists TRMenuItem rows through the inner
 * adapter, each row an optional 20dp icon followed by text coloured by its isCheck flag. Chained
 * setters store settings that are read later: showAsDropDown applies the animation style and
 * lowers the activity window's alpha to 0.75, and the dismiss listener restores full alpha. A row
 * tap dismisses the popup and then passes the row position to the listener.
 */
package com.Garmelix.EZhiXue.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.bean.TRMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that drops down from the title bar's right side: a list of TRMenuItem rows (icon shown
 * with showIcon(true)), the checked one highlighted. Tapping a row closes the menu and reports
 * its position. dimBackground darkens the screen while the menu is open.
 */
public class TopRightMenu {

    private static final int COLOR_CHECKED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Activity whose window is dimmed and which builds the row views.
     */
    private final Activity mContext;
    private final PopupWindow mPopupWindow;
    private final MenuAdapter mAdapter = new MenuAdapter();
    private final List<TRMenuItem> menuItemList = new ArrayList<>();
    /**
     * Read in getView, so changing it affects rows built afterwards.
     */
    private boolean showIcon = true;
    private boolean dimBackground = true;
    /**
     * An animation style is applied only when this flag is on and animationStyle is nonzero; 0
     * means no style was set.
     */
    private boolean needAnimationStyle = true;
    private int animationStyle;
    private OnMenuItemClickListener onMenuItemClickListener;

    public TopRightMenu(Activity context) {
        this.mContext = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the callback runs, so the window alpha is already
                // restored when the listener is told the position.
                mPopupWindow.dismiss();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position);
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A focusable, outside-touchable popup with a background drawable closes on a touch
        // outside it or on the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, including outside taps and back presses, so the
                // dimming set in showAsDropDown is undone each time.
                if (dimBackground) {
                    setBackgroundAlpha(1f);
                }
            }
        });
    }

    public TopRightMenu setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public TopRightMenu setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public TopRightMenu addMenuList(List<TRMenuItem> itemList) {
        menuItemList.addAll(itemList);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /** Replaces the rows, e.g. after the checked item changed. */
    public void setMenuItems(List<TRMenuItem> items) {
        // Passing the internal list itself skips the clear, which would otherwise empty it before
        // addAll copied it; only the refresh runs.
        if (items != menuItemList) {
            menuItemList.clear();
            menuItemList.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // A call while the menu is open does nothing, so the animation style and the dimming are
        // applied once per opening.
        if (!mPopupWindow.isShowing()) {
            if (needAnimationStyle && animationStyle != 0) {
                // The style is set before showing because PopupWindow applies an animation style
                // only when the popup is next shown.
                mPopupWindow.setAnimationStyle(animationStyle);
            }
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
            if (dimBackground) {
                // The popup has its own window, so it stays fully opaque while the activity window
                // behind it drops to 0.75 alpha.
                setBackgroundAlpha(0.75f);
            }
        }
        return this;
    }

    private void setBackgroundAlpha(float alpha) {
        // The alpha change takes effect only when the modified attributes are passed back through
        // setAttributes.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    private int dp(float dp) {
        // E.g. 12dp at density 3 gives 36 pixels, truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TRMenuItem item = menuItemList.get(position);
            // Builds a new row on every call: a horizontal, vertically centred LinearLayout with
            // 12dp side and 10dp top and bottom padding.
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(10), dp(12), dp(10));
            // The icon view is added only when icons are on and the item has a nonzero resource
            // id, so rows without one start with the text.
            if (showIcon && item.icon != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(item.icon);
                // Icons are 20dp square with an 8dp gap before the text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
                params.rightMargin = dp(8);
                row.addView(icon, params);
            }
            TextView text = new TextView(mContext);
            text.setText(item.text);
            // The checked item is drawn blue and all others dark grey.
            text.setTextColor(item.isCheck ? COLOR_CHECKED : COLOR_NORMAL);
            row.addView(text);
            return row;
        }
    }

    /**
     * Receives the tapped row's position in the list, counted from 0.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
