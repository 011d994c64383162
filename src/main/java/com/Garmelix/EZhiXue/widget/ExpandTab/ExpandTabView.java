package com.Garmelix.EZhiXue.widget.ExpandTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of filter tabs; tapping a tab drops its filter view (e.g. a ViewRight list) down under the
 * row, tapping it again or another tab closes it. The tabs show the titles set with setValue /
 * setTitle.
 */
public class ExpandTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<View> views = new ArrayList<>();
    private PopupWindow popupWindow;
    private int selectPosition = -1;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    /** One tab per title, each opening the view at the same index. */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        removeAllViews();
        tabs.clear();
        views.clear();
        views.addAll(viewArray);
        for (int i = 0; i < viewArray.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setSingleLine();
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(i < textArray.size() ? textArray.get(i) : "");
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectPosition == position) {
                        onPressBack();
                    } else {
                        showPopup(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
    }

    public void setTitle(String title, int position) {
        if (position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position < tabs.size() && tabs.get(position).getText() != null) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    /**
     * Closes the open filter view.
     *
     * @return true if one was open
     */
    public boolean onPressBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void showPopup(int position) {
        onPressBack();
        View view = views.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // A touch on this tab row is left to the tabs' clicks (close or switch): closing the popup on
        // it first would deselect the tab, and its click would then open the list again.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] at = new int[2];
                getLocationOnScreen(at);
                float x = event.getRawX() - at[0], y = event.getRawY() - at[1];
                return event.getAction() == MotionEvent.ACTION_OUTSIDE && x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setSelected(-1);
            }
        });
        setSelected(position);
        popupWindow.showAsDropDown(this);
    }

    private void setSelected(int position) {
        selectPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
