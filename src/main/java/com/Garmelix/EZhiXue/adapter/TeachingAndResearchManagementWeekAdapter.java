/*
 * Shows one row of week days as selectable cells, each bound from a WeekDate in the caller's list.
 * Binding reads week, dateD, isToday, count and isCheck to set the texts, the today marker, the
 * lesson-count badge and the selected or unselected colours. A tap clears isCheck on every item,
 * marks the tapped day, rebinds all rows with notifyDataSetChanged and then tells the optional
 * OnItemWeekListener. Because isCheck is written into the WeekDate objects themselves, the
 * selection is held in the caller's list rather than in the adapter.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.WeekDate;

import java.util.Iterator;
import java.util.List;

public class TeachingAndResearchManagementWeekAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementWeekAdapter.MyViewHolder> {


    /**
     * Held by reference; the click handler and cancelChecked change isCheck on these same objects,
     * so the caller sees the selection in its own list.
     */
    private List<WeekDate> mDatas;
    private Context mContext;

    public TeachingAndResearchManagementWeekAdapter(Context context, List<WeekDate> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_week, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        final WeekDate weekDate = mDatas.get(position);
        holder.tv_week.setText(weekDate.week);
        holder.tv_date.setText(weekDate.dateD);
        if (weekDate.isToday) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }
        // The badge shows only for a non-empty count other than "0". For example, count "3" shows
        // "3" followed by the fixed suffix, while null, "" or "0" hide it. A value such as "00" is
        // not treated as zero.
        if (!TextUtils.isEmpty(weekDate.count) && !"0".equals(weekDate.count)) {
            holder.tv_number.setVisibility(View.VISIBLE);
            holder.tv_number.setText(weekDate.count + "节课");
        } else {
            holder.tv_number.setVisibility(View.GONE);
        }
        // Both branches set every colour and background, so a recycled holder never keeps the look
        // of the day it showed before.
        if (weekDate.isCheck) {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_number.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_number.setBackground(mContext.getResources().getDrawable(R.drawable.shape_teaching_and_research_management_week_selected));
            holder.rl_week.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_teaching_and_research_management_selected_week));
        } else {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_week_unselect_week_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_week_unselect_week_color));
            holder.tv_number.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_week_unselect_count_color));
            holder.tv_number.setBackground(mContext.getResources().getDrawable(R.drawable.shape_teaching_and_research_management_week_unselect));
            holder.rl_week.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_teaching_and_research_management_unselect_week));
        }
        holder.rl_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first leaves at most one checked day. A full
                // notifyDataSetChanged is needed because the previously checked cell, which may be
                // anywhere in the list, must be redrawn as unselected.
                cancelChecked(mDatas);
                weekDate.isCheck = true;
                notifyDataSetChanged();
                if (onItemWeekListener != null) {
                    // The position is the one captured at this holder's last bind. Every tap
                    // rebinds all rows, so it matches the current list order.
                    onItemWeekListener.onItemWeekClick(holder, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<WeekDate> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_week;
        private TextView tv_date;
        private ImageView iv_tag;
        private TextView tv_week;
        private TextView tv_number;

        public MyViewHolder(View view) {
            super(view);
            rl_week = (RelativeLayout) view.findViewById(R.id.rl_week);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
        }
    }

    /**
     * This listener is optional and null until setOnItemWeekClickListener is called. The click
     * handler checks it before use.
     */
    private OnItemWeekListener onItemWeekListener = null;

    public interface OnItemWeekListener {
        void onItemWeekClick(MyViewHolder view, int position);
    }


    public void setOnItemWeekClickListener(OnItemWeekListener onItemWeekListener) {
        this.onItemWeekListener = onItemWeekListener;
    }

    /**
     * Walks the whole list with its iterator and sets isCheck to false on each element, so each
     * tap costs time linear in the list size.
     */
    private void cancelChecked(List<WeekDate> datas) {
        Iterator<WeekDate> iterator = datas.iterator();
        while (iterator.hasNext()) {
            iterator.next().isCheck = false;
        }
    }

}
