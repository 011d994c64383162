/*
 * Binds time sections to ListView rows of name, time range and a check icon, recycling rows
 * through a ViewHolder kept in the view tag. The icon follows each section's check field. The
 * adapter only reads that field, so a change to it appears once the list redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 签到时间段选择：每行显示时间段名称和起止时间，选中的一行（check）显示勾选图标
 */
public class SelectTimeSectionAdapter extends BaseAdapter {

    private Context mContext;
    private List<TimeSection> mDatas;

    public SelectTimeSectionAdapter(Context context, List<TimeSection> timeSections) {
        this.mContext = context;
        this.mDatas = timeSections;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row; a recycled row brings its holder back in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_selecttimesection, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeSection timeSection = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, timeSection.name);
        // Start and end are joined with a tilde, so 08:00 and 09:00 show as 08:00~09:00.
        TextViewUtils.setText(holder.tv_time, timeSection.start_time + "~" + timeSection.end_time);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
        // whether checked or not.
        holder.iv_check.setVisibility(timeSection.check ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        ImageView iv_check;
    }
}
