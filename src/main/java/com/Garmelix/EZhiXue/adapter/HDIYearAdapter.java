/*
 * Turns a plain list of strings into single-text rows for a choice list, reusing recycled rows and
 * only replacing their text.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;

import java.util.List;

/**
 * 隐患报表年份、月份选择
 */
public class HDIYearAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public HDIYearAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives an empty choice list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching to it, so the row keeps its layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_hdi_year, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.get(position));
        return convertView;
    }
}
