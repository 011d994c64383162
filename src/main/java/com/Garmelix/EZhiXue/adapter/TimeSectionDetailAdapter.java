/*
 * Binds a RecyclerView of TimeSectionDetail rows, each showing a name and a tip text. The tip goes
 * into the tv_timeSection field and is shown exactly as the data gives it, so a time range or a
 * radius text both fit there. setDatas replaces the list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TimeSectionDetail;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 签到设置详情中的时间段（及签到半径）列表：名称在 tv_name，时间段或半径在 tv_timeSection
 */
public class TimeSectionDetailAdapter extends RecyclerView.Adapter<TimeSectionDetailAdapter.MyViewHolder> {

    private Context mContext;
    private List<TimeSectionDetail> mDatas;

    public TimeSectionDetailAdapter(Context context, List<TimeSectionDetail> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_timesectiondetail, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeSectionDetail detail = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, detail.name);
        // The field bound here is tip, not a separate time value, so the caller must put the full
        // display text into tip.
        TextViewUtils.setText(holder.tv_timeSection, detail.tip);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<TimeSectionDetail> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Looks up the two text views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_timeSection;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_timeSection = (TextView) view.findViewById(R.id.tv_timeSection);
        }
    }
}
