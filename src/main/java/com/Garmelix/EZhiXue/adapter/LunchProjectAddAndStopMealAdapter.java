/*
 * Lists lunch add-meal and stop-meal applications, binding each LunchProjectAddAndStopApply to a
 * card with creation time, parent, student, reason, foods to avoid, date range and, for add-meal
 * entries, the total fee. Three optional listeners receive agree, disagree and parent-call taps,
 * each given the holder and the bound position so the caller can act on that entry. Holders are
 * marked non-recyclable, so optional fields left unset for an entry keep their layout defaults
 * rather than another entry's values.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectAddAndStopApply;
import com.Garmelix.EZhiXue.utils.FormatUtils;

import java.util.List;

public class LunchProjectAddAndStopMealAdapter extends RecyclerView.Adapter<LunchProjectAddAndStopMealAdapter.MyViewHolder> {
    private List<LunchProjectAddAndStopApply> mDatas;
    private Context mContext;
    /**
     * The three listeners stay null until their setters run; a tap with no listener set does
     * nothing.
     */
    private OnItemAgreeListener onItemAgreeListener = null;
    private OnItemDisagreeListener onItemDisagreeListener = null;
    private OnItemCallListener onItemCallListener = null;

    //define interface

    public static interface OnItemAgreeListener {
        /**
         * The holder is passed along with the position, giving the receiver direct access to that
         * row's views.
         */
        void onItemAgreeClick(MyViewHolder holder, int position);
    }

    public static interface OnItemDisagreeListener {
        void onItemDisagreeClick(MyViewHolder holder, int position);
    }

    public static interface OnItemCallListener {
        void onItemCallClick(MyViewHolder holder, int position);
    }

    public LunchProjectAddAndStopMealAdapter(Context context, List<LunchProjectAddAndStopApply> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_add_and_stop_meal, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // With recycling off, views skipped below (student name, date range, fee) cannot show
        // values from a previous entry; in exchange, scrolled-off holders are not reused.
        holder.setIsRecyclable(false);
        final LunchProjectAddAndStopApply apply = mDatas.get(position);

        if (!TextUtils.isEmpty(apply.createTime)) {
            // Drops the last three characters, e.g. "12:30:45" becomes "12:30"; a non-empty value
            // shorter than three characters would throw.
            holder.tv_createTime.setText(apply.createTime.substring(0, apply.createTime.length() - 3));
        }
        //家长
        if (!TextUtils.isEmpty(apply.mphoneNo)) {
            // Only when a phone number exists is the name clickable, with the number shown after a
            // space and a tap routed to onItemCallListener.
            holder.tv_parentName.setText(apply.parentName + " " + apply.mphoneNo);
            holder.tv_parentName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemCallListener != null) {
                        onItemCallListener.onItemCallClick(holder, position);
                    }
                }
            });
        } else {
            holder.tv_parentName.setText(apply.parentName);
        }

        //学生
        if (!TextUtils.isEmpty(apply.studentName)) {
            holder.tv_studentName.setText(apply.studentName);
        }
        //申请理由
        if (!TextUtils.isEmpty(apply.content)) {
            holder.tv_content.setText(apply.content);
        } else {
            holder.tv_content.setText("暂无");
        }
        //回避菜品
        if (TextUtils.isEmpty(apply.avoidFood)) {
            // The whole avoid-food block is hidden when the value is empty, rather than showing a
            // blank label.
            holder.ll_avoidFood.setVisibility(View.GONE);
        } else {
            holder.ll_avoidFood.setVisibility(View.VISIBLE);
            holder.tv_avoidFood.setText(apply.avoidFood);
        }
        //起止时间段
        if (!TextUtils.isEmpty(apply.startTime) && !TextUtils.isEmpty(apply.endTime)) {
            // Keeps only the text before the first space of each value, e.g. start "d1 08:00:00"
            // and end "d2 18:00:00" give "d1至d2"; the line is left unset when either value is
            // empty.
            holder.tv_sectionTime.setText(apply.startTime.split(" ")[0] + "至" + apply.endTime.split(" ")[0]);
        }

        //类型
        if ("1".equals(apply.flag)) {
            // Flag "1" marks an add-meal application; any other flag, including null, is drawn as
            // stop-meal and hides the fee row.
            holder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_add_meal_icon);
            holder.tv_tag.setText("加餐时间段");

            //费用
            holder.rl_money.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(apply.money) && !TextUtils.isEmpty(apply.days)) {
                // The fee is the per-day money times the number of days, e.g. money "12.5" and
                // days "4" give 50.0 before FormatUtils formats it and 元 is appended; non-numeric
                // text throws NumberFormatException.
                holder.tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(apply.money) * Integer.valueOf(apply.days)) + "元");
            }

        } else {
            holder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_stop_meal_icon);
            holder.tv_tag.setText("停餐时间段");
            holder.rl_money.setVisibility(View.GONE);
        }

        //不同意
        holder.tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagree and agree taps each report this holder and the position captured at
                // this bind.
                if (onItemDisagreeListener != null) {
                    onItemDisagreeListener.onItemDisagreeClick(holder, position);
                }

            }
        });
        //同意
        holder.tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemAgreeListener != null) {
                    onItemAgreeListener.onItemAgreeClick(holder, position);
                }

            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_tag;
        TextView tv_tag;
        TextView tv_disagree;
        TextView tv_agree;
        TextView tv_createTime;
        TextView tv_parentName;
        TextView tv_studentName;
        TextView tv_content;
        TextView tv_sectionTime;
        LinearLayout ll_avoidFood;
        TextView tv_avoidFood;
        RelativeLayout rl_money;
        TextView tv_money;

        public MyViewHolder(View view) {
            super(view);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            tv_disagree = (TextView) view.findViewById(R.id.tv_disagree);
            tv_agree = (TextView) view.findViewById(R.id.tv_agree);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
            tv_parentName = (TextView) view.findViewById(R.id.tv_parentName);
            tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_sectionTime = (TextView) view.findViewById(R.id.tv_sectionTime);
            ll_avoidFood = (LinearLayout) view.findViewById(R.id.ll_avoidFood);
            tv_avoidFood = (TextView) view.findViewById(R.id.tv_avoidFood);
            rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replacing the list rebinds every visible row through notifyDataSetChanged.
     */
    public void setDatas(List<LunchProjectAddAndStopApply> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemAgreeClickListener(OnItemAgreeListener listener) {
        this.onItemAgreeListener = listener;
    }
    public void setOnItemDisagreeClickListener(OnItemDisagreeListener listener) {
        this.onItemDisagreeListener = listener;
    }
    public void setOnItemCallClickListener(OnItemCallListener listener) {
        this.onItemCallListener = listener;
    }
}
