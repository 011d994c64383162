/*
 * Binds WeekDate entries to square day cells that show the weekday and the month-day text. isCheck
 * picks between a highlighted round background with white text and a plain white cell with the
 * week colour. isCurWeek shows a small dot tag whose drawable follows the highlight. Taps on the
 * cell are forwarded with the holder and bind position to an OnItemListener. The adapter never
 * changes isCheck itself, so a new highlight only appears after the beans change and rows are
 * rebound.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.widget.SquareLayout;

import java.util.List;

public class LunchProjectWeekAdapter extends RecyclerView.Adapter<LunchProjectWeekAdapter.MyViewHolder>{

    private List<WeekDate> mDatas;
    private Context mContext;

    public LunchProjectWeekAdapter(Context context, List<WeekDate> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public LunchProjectWeekAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LunchProjectWeekAdapter.MyViewHolder holder = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_week, parent, false);
        holder = new LunchProjectWeekAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LunchProjectWeekAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        final WeekDate weekDate = mDatas.get(position);
        holder.tv_date.setText(weekDate.dateMD);
        holder.tv_week.setText(weekDate.week);
        // Holders here stay recyclable, so both branches set the background, both text colours and
        // the tag, and a reused cell never shows a previous day's styling.
        if(weekDate.isCheck){
            holder.rl.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_week_round));
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.white));
            // Only current-week days show the dot; on a highlighted cell the white dot is used so
            // it stays visible against the round background.
            if(weekDate.isCurWeek){
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week_white));
            }else{
                // The tag's drawable is reset even while it is hidden, so a recycled cell that is
                // later shown again starts with the expected dot.
                holder.tv_tag.setVisibility(View.GONE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            }
        }else{
            // setBackgroundColor replaces any round drawable left from a highlighted bind with a
            // plain white fill.
            holder.rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.lunch_project_week_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.lunch_project_week_color));
            if(weekDate.isCurWeek){
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            }else{
                holder.tv_tag.setVisibility(View.GONE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            }
        }

        // The click is taken on the outer square layout and reports the position captured at bind
        // time.
        holder.sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemListener) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Swaps the list reference and redraws every cell.
     */
    public void setDatas(List<WeekDate> weekDates){
        this.mDatas = weekDates;
        notifyDataSetChanged();
    }

    /**
     * Stays null until set; taps are ignored while it is unset.
     */
    private OnItemListener onItemListener = null;

    public void setOnItemClickListener(OnItemListener l) {
        onItemListener = l;
    }

    public interface OnItemListener {
        public void onItemClick(LunchProjectWeekAdapter.MyViewHolder myViewHolder, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_week, tv_date, tv_tag;
        private SquareLayout sl;
        private SquareLayout rl;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            sl = (SquareLayout)itemView.findViewById(R.id.sl);
            rl = (SquareLayout)itemView.findViewById(R.id.rl);
        }
    }
}
