/*
 * Supplies a ListView with one text row per string in the given list, reusing a recycled row view
 * when one is offered and writing the string into the row's single TextView.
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
 * The text choices of the bottom pop-up list.
 */
public class PopListViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public PopListViewAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem and getView are not
        // reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled convertView already has the item layout and
        // just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(data.get(position));
        return convertView;
    }
}
