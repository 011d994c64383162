/*
 * Renders a flat list of MultifunctionalClassroomDateSection beans as two kinds of rows: a date
 * row with week and date when the bean's flag is "1", and a time-slot row for any other flag.
 * getItemViewType picks the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it after an instanceof check on the holder. In a slot row, state "0"
 * makes the row a toggle: a click flips the bean's isCheck, redraws the whole list and then calls
 * the order listener. States "1" and "2" show a status label and pass clicks to the pre-click
 * listener instead. Both listeners are optional and are checked for null before each call.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDateSection;

import java.util.List;

public class MultifunctionalClassroomDateSectionAdapter extends RecyclerView.Adapter{
    /**
     * 第一类,显示类型为日期
     */
    public static final int TYPE_DATE = 0;

    /**
     * 第二类,显示类型为时间段
     */
    public static final int TYPE_SECTION = 1;

    /**
     * Kept as the same list object that was passed in, so when a click flips isCheck it changes
     * the caller's own beans.
     */
    private List<MultifunctionalClassroomDateSection> mDatas;

    private Context mContext;

    /**
     * This constructor leaves mDatas null, so getItemCount reports 0 until setDatas supplies a
     * list.
     */
    public MultifunctionalClassroomDateSectionAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnItemPreClickListener {
        void onItemPreClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Fired by slot rows in state "1" or "2"; it stays null unless setOnItemPreClickListener is
     * called.
     */
    private OnItemPreClickListener onItemPreClickListener = null;

    public interface OnItemOrderClickListener {
        void onItemOrderClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Fired after a state "0" slot has toggled its isCheck flag.
     */
    private OnItemOrderClickListener onItemOrderClickListener = null;

    public MultifunctionalClassroomDateSectionAdapter(Context context, List<MultifunctionalClassroomDateSection> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so TYPE_DATE here means the bean's flag was "1".
        if (viewType == TYPE_DATE) {
            // The layout is inflated with a null parent, so the inflater does not apply the layout
            // params declared on the XML root.
            View itemView = View.inflate(parent.getContext(), R.layout.items_multifunctional_classroom_management_date,null);
            return new DateHolderView(itemView);
        }
        View itemView = View.inflate(parent.getContext(), R.layout.items_multifunctional_classroom_management_date_section,null);
        return new SectionHolderView(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The tag holds the bean itself, whereas the other adapters here tag each row with its
        // position.
        holder.itemView.setTag(mDatas.get(position));
        holder.setIsRecyclable(false);
        final MultifunctionalClassroomDateSection dateSection = mDatas.get(position);
        if (holder instanceof MultifunctionalClassroomDateSectionAdapter.DateHolderView) {
            MultifunctionalClassroomDateSectionAdapter.DateHolderView v = (MultifunctionalClassroomDateSectionAdapter.DateHolderView) holder;
            v.tv_week.setText(dateSection.week);
            v.tv_date.setText(dateSection.date);
        } else if (holder instanceof MultifunctionalClassroomDateSectionAdapter.SectionHolderView) {
            MultifunctionalClassroomDateSectionAdapter.SectionHolderView v = (MultifunctionalClassroomDateSectionAdapter.SectionHolderView) holder;
            // A state other than "0", "1" or "2", null included, matches no branch below, so the
            // slot keeps its inflated look and gets no click listener.
            final String state = dateSection.state;
            // （0待预约，1已预约，2使用中）
            if ("0".equals(state)) {
                v.tv_state.setVisibility(View.GONE);
                v.iv_check.setVisibility(View.VISIBLE);
                // The checkmark follows isCheck: true shows it and false hides it.
                if (dateSection.isCheck) {
                    v.iv_check.setVisibility(View.VISIBLE);
                } else {
                    v.iv_check.setVisibility(View.GONE);
                }
                // 单击预约
                v.rl_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, isCheck false becomes true here, and the redraw below then
                        // shows the checkmark.
                        if (dateSection.isCheck) {
                            dateSection.isCheck = false;
                        } else {
                            dateSection.isCheck = true;
                        }

                        // Every row is rebound so the checkmark reflects the new flag; the
                        // listener runs after this, so it sees the updated isCheck.
                        MultifunctionalClassroomDateSectionAdapter.this.notifyDataSetChanged();

                        if (onItemOrderClickListener != null) {
                            // position is the value captured when this row was bound.
                            onItemOrderClickListener.onItemOrderClick(holder, position);
                        }
                    }
                });
            } else if ("1".equals(state)) {
                v.tv_state.setVisibility(View.VISIBLE);
                v.tv_state.setText("已预约");
                v.iv_check.setVisibility(View.GONE);
                // Booked slots do not touch isCheck; a click is only reported to the pre-click
                // listener.
                v.rl_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemPreClickListener != null) {
                            onItemPreClickListener.onItemPreClick(holder, position);
                        }
                    }
                });
            } else if ("2".equals(state)) {
                v.tv_state.setVisibility(View.VISIBLE);
                v.tv_state.setText("使用中");
                v.iv_check.setVisibility(View.GONE);
                // In-use slots behave like booked ones and differ only in the label text.
                v.rl_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemPreClickListener != null) {
                            onItemPreClickListener.onItemPreClick(holder, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never asked to
        // read it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" gives a date row; a null or any other flag gives a slot row.
        if("1".equals(mDatas.get(position).flag)){
            return TYPE_DATE;
        }
        return TYPE_SECTION;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<MultifunctionalClassroomDateSection> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    public void setOnItemPreClickListener(OnItemPreClickListener onItemPreClickListener) {
        this.onItemPreClickListener = onItemPreClickListener;
    }

    public void setOnItemOrderClickListener(OnItemOrderClickListener onItemOrderClickListener) {
        this.onItemOrderClickListener = onItemOrderClickListener;
    }

    /**
     * Holder for date rows, holding the week and date text views.
     */
    public class DateHolderView extends RecyclerView.ViewHolder{
        TextView tv_week;
        TextView tv_date;
        public DateHolderView(View itemView) {
            super(itemView);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holder for slot rows: rl_check takes the clicks, tv_state shows the status label and
     * iv_check marks the selection.
     */
    public class SectionHolderView extends RecyclerView.ViewHolder{
        TextView tv_state;
        ImageView iv_check;
        RelativeLayout rl_check;
        public SectionHolderView(View itemView) {
            super(itemView);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            rl_check = (RelativeLayout) itemView.findViewById(R.id.rl_check);
        }
    }
}
