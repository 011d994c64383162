/*
 * Shows one row per MultifunctionalClassroomDate, and each row holds a nested list of that date's
 * slots drawn by MultifunctionalClassroomDateSectionAdapter. Rows alternate between two background
 * shades, chosen by FormatUtils.oddOrEven of the position. Slot clicks from the nested adapter are
 * passed upward with the outer row position added, so a listener learns both the date and the slot
 * inside it. The outer listener fields are read when a click happens, so the setters still take
 * effect on rows that were bound earlier.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDate;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class MultifunctionalClassroomManagementDateAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementDateAdapter.MyViewHolder>{

    /**
     * Held by reference and replaced only through setDatas; a null list counts as empty.
     */
    private List<MultifunctionalClassroomDate> mDatas;
    private Context mContext;

    public interface OnItemPreClickListener {
        void onItemPreClick(RecyclerView.ViewHolder holder, int position, int sectionPosition);
    }

    /**
     * Receives clicks on booked or in-use slots along with both positions; it may stay null.
     */
    private MultifunctionalClassroomManagementDateAdapter.OnItemPreClickListener onItemPreClickListener = null;

    public interface OnItemOrderClickListener {
        void onItemOrderClick(RecyclerView.ViewHolder holder, int position, int sectionPosition);
    }

    /**
     * Receives slot toggles along with both positions; it may stay null.
     */
    private MultifunctionalClassroomManagementDateAdapter.OnItemOrderClickListener onItemOrderClickListener = null;

    public MultifunctionalClassroomManagementDateAdapter(Context context, List<MultifunctionalClassroomDate> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MultifunctionalClassroomManagementDateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching to it, so the item XML's layout params
        // apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_usage_date, parent, false);
        MultifunctionalClassroomManagementDateAdapter.MyViewHolder holder = new MultifunctionalClassroomManagementDateAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MultifunctionalClassroomManagementDateAdapter.MyViewHolder holder, final int position) {
        // The tag is the row position, not the bean.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        MultifunctionalClassroomDate data = mDatas.get(position);

        // Rows whose oddOrEven result is 1 get rgb(255,238,245) and all other rows get
        // rgb(255,243,248).
        if (FormatUtils.oddOrEven(position) == 1) {
            holder.rl_dateSection.setBackgroundColor(Color.rgb(255, 238, 245));
        } else {
            holder.rl_dateSection.setBackgroundColor(Color.rgb(255, 243, 248));
        }

        // A null or empty slot list leaves the nested list with no layout manager or adapter set
        // here.
        if (data.dateSections != null && data.dateSections.size() > 0) {
            // The slot count goes to the layout manager, for example 3 for a date that has three
            // slots.
            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, data.dateSections.size());
            holder.rv_dateSection.setLayoutManager(gridLayoutManager);
            // A new nested adapter is built on every bind and wraps this date's own dateSections
            // list, so slot toggles write straight into those beans.
            MultifunctionalClassroomDateSectionAdapter dateSectionAdapter = new MultifunctionalClassroomDateSectionAdapter(mContext, data.dateSections);
            holder.rv_dateSection.setAdapter(dateSectionAdapter);

            dateSectionAdapter.setOnItemOrderClickListener(new MultifunctionalClassroomDateSectionAdapter.OnItemOrderClickListener() {

                @Override
                public void onItemOrderClick(RecyclerView.ViewHolder itemViewHolder, int sectionPosition) {
                    if (onItemOrderClickListener != null) {
                        onItemOrderClickListener.onItemOrderClick(holder, position, sectionPosition);
                    }
                }
            });

            dateSectionAdapter.setOnItemPreClickListener(new MultifunctionalClassroomDateSectionAdapter.OnItemPreClickListener() {

                @Override
                public void onItemPreClick(RecyclerView.ViewHolder itemViewHolder, int sectionPosition) {
                    if (onItemPreClickListener != null) {
                        onItemPreClickListener.onItemPreClick(holder, position, sectionPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the outer list and redraws every row, which also rebuilds every nested adapter.
     */
    public void setDatas(List<MultifunctionalClassroomDate> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's background container and the nested slot list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_dateSection;
        NoScrollRecyclerView rv_dateSection;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_dateSection = (RelativeLayout) itemView.findViewById(R.id.rl_dateSection);
            rv_dateSection = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_dateSection);
        }
    }

    public void setOnItemPreClickListener(MultifunctionalClassroomManagementDateAdapter.OnItemPreClickListener onItemPreClickListener) {
        this.onItemPreClickListener = onItemPreClickListener;
    }

    public void setOnItemOrderClickListener(MultifunctionalClassroomManagementDateAdapter.OnItemOrderClickListener onItemOrderClickListener) {
        this.onItemOrderClickListener = onItemOrderClickListener;
    }
}
