/*
 * Binds a list of CampusNetSafeGroup records to rows that show a date, an optional tag, and either
 * a nested list of child records or a message panel. Each bind builds a new
 * CampusNetSafeChildrenAdapter over that group's campusNetSafeChildren and a
 * FullyLinearLayoutManager for the inner NoScrollRecyclerView, so the child list is rebuilt every
 * time a row is bound. setDatas swaps the whole backing list and redraws every row, and
 * getItemCount treats a null list as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.CampusNetSafeGroup;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class CampusNetSafeGroupAdapter extends RecyclerView.Adapter<CampusNetSafeGroupAdapter.MyViewHolder> {

    /**
     * The empty-list initializer is overwritten by the constructor argument, so mDatas can still
     * be null when null is passed in; getItemCount guards against that case.
     */
    private List<CampusNetSafeGroup> mDatas = new ArrayList<>();
    private Context mContext;

    public CampusNetSafeGroupAdapter(Context context, List<CampusNetSafeGroup> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_campusnetsafe_group, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // A non-recyclable holder keeps its own row view and inner list instead of being reused
        // for another position, so the visibility and inner adapter set below stay with this
        // group.
        holder.setIsRecyclable(false);
        CampusNetSafeGroup campusNetSafeGroup = mDatas.get(position);
        TextViewUtils.setText(holder.tv_date, campusNetSafeGroup.date);
        // Only the exact string "1" shows the tag; null, "0" or any other value hides it with
        // GONE, which also removes its space from the layout.
        if ("1".equals(campusNetSafeGroup.over_time)) {
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        // The same exact "1" test decides the layout: the nested list and the message panel are
        // toggled so exactly one of them is visible.
        if ("1".equals(campusNetSafeGroup.is_exception)) {  // 有异常
            holder.rv_campusnetsafe.setVisibility(View.VISIBLE);
            holder.rl_msg.setVisibility(View.GONE);
            CampusNetSafeChildrenAdapter campusNetSafeChildrenAdapter = new CampusNetSafeChildrenAdapter(mContext, campusNetSafeGroup.campusNetSafeChildren);
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.rv_campusnetsafe.setLayoutManager(layoutManager);
            // Adds a divider in the net_safe_divide_color resource colour between inner rows; the
            // numeric arguments are passed to RecycleViewDivider as they stand.
            holder.rv_campusnetsafe.addItemDecoration(new RecycleViewDivider(mContext,
                    1, 2,
                    mContext.getResources().getColor(R.color.net_safe_divide_color), 0, 0, 0, 0, 1));
            holder.rv_campusnetsafe.setAdapter(campusNetSafeChildrenAdapter);
        } else { // 无异常
            holder.rv_campusnetsafe.setVisibility(View.GONE);
            holder.rl_msg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged, so every visible row is
     * rebound against the new list.
     */
    public void setDatas(List<CampusNetSafeGroup> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds the four child views, looked up by id once when the holder is created so that binding
     * does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        TextView tv_tag;
        RelativeLayout rl_msg;
        NoScrollRecyclerView rv_campusnetsafe;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            rl_msg = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
            rv_campusnetsafe = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_campusnetsafe);
        }
    }


}
