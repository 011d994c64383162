/*
 * Shows the days of one week as tappable cells in a RecyclerView. Today gets a tag icon and the
 * checked day gets white text on the selected background. The selection is stored in the WeekDate
 * items themselves. A tap clears isCheck on every item, sets it on the tapped one and redraws all
 * rows, so after any tap exactly one day is checked. The optional listener is then told the holder
 * and position of the tapped cell.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.WeekDate;

import java.util.List;

/**
 * 多功能教室管理--周次（一周七天）Adapter，点击某天后只有该天为选中状态
 */
public class MultifunctionalClassroomManagementWeekAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementWeekAdapter.MyViewHolder> {

    private List<WeekDate> mDatas;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called. Taps still change the selection without
     * it.
     */
    private OnItemListener onItemListener = null;

    public MultifunctionalClassroomManagementWeekAdapter(Context context, List<WeekDate> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_week, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final WeekDate weekDate = mDatas.get(position);
        holder.tv_week.setText(weekDate.week);
        holder.tv_date.setText(weekDate.dateD);
        // Both branches set the visibility because holders are recycled. Without the else, a
        // reused row could keep a tag icon that belonged to another day.
        if (weekDate.isToday) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }
        // Colours and background are likewise set in both branches, so a recycled cell never keeps
        // the previous day's selection style.
        if (weekDate.isCheck) {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.rl_week.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_teaching_and_research_management_selected_week));
        } else {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_week_unselect_week_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_week_unselect_week_color));
            holder.rl_week.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_teaching_and_research_management_unselect_week));
        }
        // The handler is created on each bind and captures this bind's weekDate and position.
        holder.rl_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is cleared before the tapped one is marked. Otherwise the previously
                // selected day would stay highlighted.
                for (WeekDate item : mDatas) {
                    item.isCheck = false;
                }
                weekDate.isCheck = true;
                // A full refresh is needed so that both the old and the new selected cells are
                // redrawn.
                notifyDataSetChanged();
                if (onItemListener != null) {
                    // Passes the position that was captured when this row was last bound.
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_week;
        TextView tv_week;
        TextView tv_date;
        ImageView iv_tag;

        public MyViewHolder(View view) {
            super(view);
            rl_week = (RelativeLayout) view.findViewById(R.id.rl_week);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        }
    }

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
