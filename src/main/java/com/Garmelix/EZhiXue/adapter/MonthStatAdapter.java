/*
 * Feeds a list of expandable sections, one per entry in titleList, with monthly attendance figures
 * taken from a single Rst object. Each section header shows its title and a person count picked
 * from Rst by position. Its body is a nested RecyclerView backed by a MonthStatLVAdapter built for
 * that section. When countLeave, late or non is empty, every header shows a grey "0人" and touches
 * on the expandable item are consumed. setRst swaps the statistics and redraws all sections.
 */
package com.Garmelix.EZhiXue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.widget.ExpandableLayoutItem;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.List;

public class MonthStatAdapter extends BaseAdapter {
    private Context context;
    private List<String> titleList;
    /**
     * While this is null, getView binds nothing and returns the inflated or recycled view
     * unchanged.
     */
    private Rst rst;

    public MonthStatAdapter(Context context, List<String> titleList, Rst rst) {
        this.context = context;
        this.titleList = titleList;
        this.rst = rst;
    }

    public void setRst(Rst rst) {
        this.rst = rst;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The number of sections comes from titleList, not from Rst, so titleList must be
        // non-null.
        return titleList.size();
    }

    @Override
    public Object getItem(int i) {
        return titleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Suppressed because the touch listener below consumes events without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
        if (view == null) {
            holder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_month_stat, viewGroup, false);
            holder.rlvItemDetail = (RecyclerView) view.findViewById(R.id.rlv_item_detail);
            holder.tvHeadPersonNum = (TextView) view.findViewById(R.id.tv_head_person_num);
            holder.tvHeadTitle = (TextView) view.findViewById(R.id.tv_head_title);
            holder.viewLine = view.findViewById(R.id.view_line);
            holder.eliItem = (ExpandableLayoutItem) view.findViewById(R.id.eli_item);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        if (rst != null) {
            holder.tvHeadTitle.setText(titleList.get(position));
            // Only these three fields are tested; countAppeal and countOutSign are not checked
            // before they are shown.
            if (TextUtils.isEmpty(rst.countLeave) || TextUtils.isEmpty(rst.late) || TextUtils.isEmpty(rst.non)) {
                //数据为空
                holder.eliItem.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                holder.tvHeadPersonNum.setText("0人");
                holder.tvHeadPersonNum.setTextColor(Color.parseColor("#eeeeee"));
            } else {
                // Position picks the field: 0 shows non, 1 late, 2 countLeave, 3 countOutSign and
                // 4 countAppeal; for example, late "5" shows "5人". Positions above 4 keep whatever
                // text the view already had.
                if (position == 4) {
                    holder.tvHeadPersonNum.setText(rst.countAppeal + "人");
                } else if (position == 3) {
                    holder.tvHeadPersonNum.setText(rst.countOutSign + "人");
                } else if (position == 2) {
                    holder.tvHeadPersonNum.setText(rst.countLeave + "人");
                } else if (position == 1) {
                    holder.tvHeadPersonNum.setText(rst.late + "人");
                } else if (position == 0) {
                    holder.tvHeadPersonNum.setText(rst.non + "人");
                }
                // Removes a blocking touch listener that a recycled view may still carry from a
                // bind with empty data.
                holder.eliItem.setOnTouchListener(null);
                holder.tvHeadPersonNum.setTextColor(Color.parseColor("#666666"));

                // A new vertical layout manager is set on every bind, and nested scrolling is
                // turned off for the inner list.
                FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false);
                fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rlvItemDetail.setLayoutManager(fullyLinearLayoutManager);
                holder.rlvItemDetail.setNestedScrollingEnabled(false);
                // The section index is passed as position + 1, so the first section passes 1;
                // MonthStatLVAdapter decides how that number is used.
                MonthStatLVAdapter adapter = new MonthStatLVAdapter(context, rst, position + 1);
                holder.rlvItemDetail.setAdapter(adapter);
            }
        }

        return view;
    }

    /**
     * Holds the row's views so a recycled convertView skips findViewById; viewLine is looked up
     * but not used in getView.
     */
    class MyViewHolder {
        RecyclerView rlvItemDetail;
        TextView tvHeadTitle;
        TextView tvHeadPersonNum;
        ExpandableLayoutItem eliItem;
        View viewLine;
    }

}
