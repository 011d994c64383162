/*
 * Shows a plain list of strings, one TextView per row, reusing inflated rows through a holder
 * stored in the view tag; setData swaps the list and refreshes the view.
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

public class ListViewAdapter extends BaseAdapter {
    private List<String> mData;
    private Context context;

    public ListViewAdapter(Context context, List<String> list_str) {
        this.context = context;
        mData = list_str;
    }

    @Override
    public int getCount() {
        // Assumes mData is non-null; a null list from the constructor or from setData throws here.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder {
        TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder holder;
        // A new row is inflated and its TextView looked up once; a recycled row gets the holder
        // back from its tag, so findViewById is not repeated.
        if (convertView == null) {
            holder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_listview, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyViewHolder) view.getTag();
        }

        holder.tv.setText(mData.get(position));
        return view;
    }

    public void setData(List<String> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }
}
