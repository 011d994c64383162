/*
 * Fills a list of event rows from RstList items, caching each row's view holder in the row's tag
 * so recycled rows skip the view lookups. Each row shows the title, a time label and a day label.
 * The time label is 全天 for all-day events and the start's HH:mm part otherwise. The day label is
 * 今天, a day count such as 3天, or 完成 when the count from now is negative. setData swaps the backing
 * list and redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    private List<RstList> data;

    private Context context;

    /**
     * The list is kept by reference. It must be non-null, because getCount and getView read it
     * without a check.
     */
    public EventAdapter(Context context, List<RstList> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is built only when no recycled view is given; otherwise the one stored by
        // setTag is reused.
        final MyViewHolder holder;
        if (view == null) {
            holder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_event, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        RstList list = data.get(i);

        TextViewUtils.setText(holder.tv_title, list.title);

        String start = list.start;

        // type travels with start into TimeUtils: 0 for all-day events, 1 for timed ones.
        String type = "";
        if ("1".equals(list.adllDay)){
            TextViewUtils.setText(holder.tv_time, "全天");
            type = "0";
        }else {
            // Characters 11 to 15 of a yyyy-MM-dd HH:mm:ss string are HH:mm, so a timed event's
            // start needs at least 16 characters.
            TextViewUtils.setText(holder.tv_time, start.substring(11,16));
            type = "1";
        }


        if (TimeUtils.isToday(TimeUtils.getTime(list.start,type),type)){
            TextViewUtils.setText(holder.tv_day, "今天");
        }else {
            String pattern;
            // A start longer than 10 characters is parsed with its time part; a bare yyyy-MM-dd is
            // parsed as a date only.
            if (start.length() > 10){
                pattern = "yyyy-MM-dd HH:mm:ss";
            }else {
                pattern = "yyyy-MM-dd";
            }
            int days = TimeUtils.differentDays(new Date(),TimeUtils.getDate(start,pattern));
            if (days < 0){
                TextViewUtils.setText(holder.tv_day, "完成");
            }else {
                TextViewUtils.setText(holder.tv_day, days+"天");
            }
        }

        return view;
    }

    public void setData(List<RstList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class MyViewHolder{
        TextView tv_title,tv_day,tv_time,tv_line;
    }
}
