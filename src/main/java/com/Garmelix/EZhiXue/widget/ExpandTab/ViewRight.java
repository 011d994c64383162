/*
 * Single-choice list for a drop-down filter. init copies the shown items and their matching values
 * and installs an adapter that paints the row equal to showText in blue. A row tap stores that
 * row's text as showText and refreshes the colours. It then calls the two optional listeners with
 * the text, the value and the index. setShowText only stores text, and rows recolour when the list
 * next redraws.
 */
package com.Garmelix.EZhiXue.widget.ExpandTab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice filter list for an ExpandTabView. Picking a row makes its text the shown text,
 * then reports the text and its value (OnSelectListener) and its index (CallBackRightIndex).
 */
public class ViewRight extends LinearLayout {

    private final ListView listView;
    /**
     * items and values are read by the same position, so values must be at least as long as items,
     * or tapping a row past its end throws.
     */
    private final List<String> items = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    /**
     * Empty until a row is tapped or setShowText is called, so at first no row is blue unless an
     * item is itself empty.
     */
    private String showText = "";
    private OnSelectListener onSelectListener;
    private CallBackRightIndex callBackRightIndex;

    public ViewRight(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        listView = new ListView(context);
        listView.setId(R.id.lv_filter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showText = items.get(position);
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                // showText is already updated here, so getShowText called from a listener returns
                // the new choice.
                if (onSelectListener != null) {
                    onSelectListener.getValue(showText, values.get(position));
                }
                if (callBackRightIndex != null) {
                    callBackRightIndex.getRightIndex(position);
                }
            }
        });
    }

    /**
     * Fills the list with items (shown) and values (reported), which match by index.
     * flag tells the filters of one ExpandTabView apart (0, 1...).
     */
    public void init(Context context, List<String> items, List<String> values, int flag) {
        // Copies into this view's own lists, which the adapter wraps, so later changes to the
        // caller's lists don't show.
        this.items.clear();
        this.items.addAll(items);
        this.values.clear();
        this.values.addAll(values);
        final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // Resource id 0 is never inflated because getView builds plain TextViews itself.
        listView.setAdapter(new ArrayAdapter<String>(context, 0, this.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, so padding, text and colour are all set every
                // time and no row keeps an earlier row's colour.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setPadding(pad, pad, pad, pad);
                tv.setText(getItem(position));
                // Matches by text, so duplicate item strings are all blue when one of them is
                // chosen.
                tv.setTextColor(getItem(position).equals(showText) ? Color.parseColor("#1E90FF") : Color.parseColor("#333333"));
                return tv;
            }
        });
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        // The adapter isn't refreshed here; the highlight changes on the next getView, e.g. when
        // the list is shown or scrolled.
        this.showText = showText;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setCallBackRightIndex(CallBackRightIndex callBackRightIndex) {
        this.callBackRightIndex = callBackRightIndex;
    }

    public interface OnSelectListener {
        void getValue(String showText, String value);
    }

    public interface CallBackRightIndex {
        void getRightIndex(int index);
    }
}
