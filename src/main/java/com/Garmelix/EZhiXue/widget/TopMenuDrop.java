/*
 * Wraps a focusable PopupWindow holding a ListView, full width and as tall as its content by
 * default, shown below an anchor view. Rows come from menuItemList through the inner adapter, each
 * a TextView coloured by its item's isCheck flag. Showing the list turns the optional arrow
 * ImageView by 180 degrees and any dismissal turns it back; a row tap dismisses first and then
 * passes the row position to the listener. Builder-style setters return this for chaining.
 */
package com.Garmelix.EZhiXue.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.bean.TopMenuDropItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width list that drops down under a selector (e.g. the subject), the checked item
 * highlighted. The selector's arrow (setImageView) points up while the list is open. Tapping a
 * row closes the list and reports its position.
 */
public class TopMenuDrop {

    private static final int COLOR_CHECKED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Activity used to build the row views and to convert dp to pixels.
     */
    private final Activity mContext;
    private final PopupWindow mPopupWindow;
    private final MenuAdapter mAdapter = new MenuAdapter();
    /**
     * Backing list read by the adapter; addMenuList appends to it and setMenuItems replaces its
     * contents.
     */
    private final List<TopMenuDropItem> menuItemList = new ArrayList<>();
    private ImageView imageView;
    private OnMenuItemClickListener onMenuItemClickListener;

    public TopMenuDrop(Activity context) {
        this.mContext = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the callback runs, so the arrow is already back at
                // rest when the listener is told the position.
                mPopupWindow.dismiss();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position);
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A focusable, outside-touchable popup with a background drawable closes on a touch
        // outside it or on the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for outside taps and back presses as well as row taps, so the arrow returns
                // to rest however the list closes.
                if (imageView != null) {
                    imageView.setRotation(0);
                }
            }
        });
    }

    public TopMenuDrop setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public TopMenuDrop setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public TopMenuDrop addMenuList(List<TopMenuDropItem> itemList) {
        menuItemList.addAll(itemList);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /** The arrow next to the selector; it is turned while the list is open. */
    public TopMenuDrop setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /** Replaces the rows, e.g. after the checked item changed. */
    public void setMenuItems(List<TopMenuDropItem> items) {
        // Passing the internal list itself skips the clear, which would otherwise empty it before
        // addAll copied it; only the refresh runs.
        if (items != menuItemList) {
            menuItemList.clear();
            menuItemList.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public TopMenuDrop setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public TopMenuDrop showAsDropDown(View anchor, int xoff, int yoff) {
        // A call while the list is open does nothing, so the window is not shown twice.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
            if (imageView != null) {
                imageView.setRotation(180);
            }
        }
        return this;
    }

    private int dp(float dp) {
        // E.g. 44dp at density 3 gives 132 pixels, truncated to an int.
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
            TopMenuDropItem item = menuItemList.get(position);
            TextView text = new TextView(mContext);
            text.setText(item.getText());
            text.setMinHeight(dp(44));
            text.setGravity(android.view.Gravity.CENTER_VERTICAL);
            text.setPadding(dp(16), 0, dp(16), 0);
            // The checked item is drawn blue and all others dark grey.
            text.setTextColor(item.isCheck ? COLOR_CHECKED : COLOR_NORMAL);
            return text;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
