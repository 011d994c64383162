package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.NetSafeType;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * ListView adapter that shows one row per NetSafeType, with its name and a checkbox that mirrors
 * isCheck.
 */
public class NetSafeTypeAdapter extends BaseAdapter {

    private List<NetSafeType> data;

    private Context context;

    public NetSafeTypeAdapter(Context context, List<NetSafeType> data ) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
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
        MyViewHolder holder = null;
        // Views are inflated and looked up only when no recycled row is offered. A recycled row
        // brings its holder back through the tag.
        if (null == convertView) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_netsafetype, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        NetSafeType netSafeType = data.get(position);
        TextViewUtils.setText(holder.tv_name , netSafeType.name );
        // Both branches set the checkbox, because a recycled row still holds the previous item's
        // checked state.
        if( netSafeType.isCheck ) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        return convertView;
    }

    class MyViewHolder {
        TextView tv_name;
        CheckBox cb;
    }
}
