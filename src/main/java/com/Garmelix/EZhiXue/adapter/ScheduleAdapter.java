/*
 * Lists Schedule entries as rows, each with a trimmed date label and a nested non-scrolling list
 * of its events backed by EventAdapter. Clicks are handled at two levels. A tap on the row reports
 * the row's position, read back from the tag that the bind step stores. A tap on an event reports
 * both the row position and the event's index inside that row. setDatas replaces the list and
 * refreshes all rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Schedule;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.NoScrollListView;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {
    /**
     * This list is held by reference; null is treated as empty by getItemCount.
     */
    private List<Schedule> mDatas;
    private Context mContext;
    /**
     * The row-level and event-level listeners are kept apart; both are null until set, and taps
     * are ignored while they are null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnListViewItemClickListener onItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int parentPosition);
    }

    public interface OnListViewItemClickListener {
        void onItemClick(View view, int parentPosition, int childPosition);
    }

    public ScheduleAdapter(Context context, List<Schedule> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.items_schedule, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);

        //将创建的View注册点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int parentPosition) {
        // The position is stored as the tag so that the click listener created in
        // onCreateViewHolder can recover it.
        holder.itemView.setTag(parentPosition);

        Schedule schedule = this.mDatas.get(parentPosition);
        String calendarDate = schedule.calendarDate;
        // The first five characters are dropped, so calendarDate must be non-null and at least
        // five long or substring throws; a ten-character value keeps its last five.
        TextViewUtils.setText(holder.tv_date, calendarDate.substring(5, calendarDate.length()));
        // Every bind builds a new EventAdapter over schedule.list, so the nested list always shows
        // the current entry's events.
        holder.lv_event.setAdapter(new EventAdapter(mContext, schedule.list));
        holder.lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, parentPosition, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0:mDatas.size();
    }

    public void setDatas(List<Schedule> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_date;
        NoScrollListView lv_event;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            this.lv_event = (NoScrollListView)itemView.findViewById(R.id.lv_event);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * This overload has the same name as the one above; Java picks between them by the listener
     * type passed in.
     */
    public void setOnItemClickListener(OnListViewItemClickListener l) {
        this.onItemClickListener = l;
    }
}
