/*
 * Shows meal add and meal stop applications in a RecyclerView, with one of two row layouts for
 * each item. getItemViewType picks the type from the item's state. onCreateViewHolder inflates the
 * matching layout and wraps it in MyAgreeViewHolder or MyDisAgreeViewHolder. onBindViewHolder then
 * fills the row from the item at that position, and branches again on flag to tell an add-meal
 * application from a stop-meal one. setDatas replaces the whole list and redraws every row.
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

/**
 * 加停餐申请记录
 */
public class LunchProjectAddAndStopMealRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list, stored as the same object the caller passes. It may be null, and getItemCount
     * then reports zero rows.
     */
    private List<LunchProjectAddAndStopApply> mDatas;
    private Context mContext;
    /**
     * View type values returned by getItemViewType. onCreateViewHolder tests only for
     * TYPE_ITEM_AGREE, so any other value inflates the disagree layout.
     */
    public static final int TYPE_ITEM_AGREE = 0; // 已同意
    public static final int TYPE_ITEM_DIAAGREE = 1; // 未同意

    public LunchProjectAddAndStopMealRecordAdapter(Context context, List<LunchProjectAddAndStopApply> mDatas) {
        this.mDatas = mDatas;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the row takes the parent's layout
        // params while RecyclerView does the attaching.
        if (viewType == TYPE_ITEM_AGREE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_lunch_project_add_and_stop_meal_apply_agree, parent, false);
            return new MyAgreeViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_lunch_project_add_and_stop_meal_apply_disagree, parent, false);
            return new MyDisAgreeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are marked non-recyclable, so a bound row is not handed back to RecyclerView's
        // pool for another position. Views that a branch below leaves untouched keep the text the
        // layout gave them.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);

        LunchProjectAddAndStopApply lunchProjectAddAndStopApply = mDatas.get(position);

        // The holder class follows the view type chosen in getItemViewType: state "1" gets the
        // agree holder, and every other state gets the disagree holder.
        if (holder instanceof MyAgreeViewHolder) {
            MyAgreeViewHolder mHolder = (MyAgreeViewHolder) holder;

            // Only flag "1" counts as an add-meal application. Any other value, null included,
            // takes the stop-meal branch, because "1".equals is safe on null.
            if ("1".equals(lunchProjectAddAndStopApply.flag)) { // 加餐

                mHolder.tv_class.setVisibility(View.VISIBLE);
                // Only the agree layout has a class line. Add-meal rows show the assigned lunch
                // class after a fixed prefix, and stop-meal rows hide it.
                mHolder.tv_class.setText("已分到"+lunchProjectAddAndStopApply.lunchClassName);
                mHolder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_add_meal_icon);
                mHolder.tv_tag.setText("加餐时间段");
                mHolder.rl_money.setVisibility(View.VISIBLE);
                // Shows the total cost as the daily price times the number of days. For example,
                // money "12.5" and days "4" give 50.0, which goes to FormatUtils.getFormatMoney
                // with "元" appended. Both strings must parse as numbers. If either one is empty,
                // tv_money keeps its layout text.
                if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.money) && !TextUtils.isEmpty(lunchProjectAddAndStopApply.days)) {
                    mHolder.tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(lunchProjectAddAndStopApply.money) * (Integer.valueOf(lunchProjectAddAndStopApply.days)))+"元");
                }

            } else { // 停餐

                // Stop-meal rows hide both the class line and the money row, so no cost is shown
                // for them.
                mHolder.tv_class.setVisibility(View.GONE);
                mHolder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_stop_meal_icon);
                mHolder.tv_tag.setText("停餐时间段");
                mHolder.rl_money.setVisibility(View.GONE);
            }

            // Drops the last three characters of createTime, so "…12:30:45" shows as "…12:30".
            // createTime is read without a check, so it must be non-null and at least three
            // characters long. updateTime gets the same trim below but only when it is non-empty.
            mHolder.tv_applyTime.setText(lunchProjectAddAndStopApply.createTime.substring(0,lunchProjectAddAndStopApply.createTime.length() - 3));

            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.updateTime)) {
                mHolder.tv_updateTime.setText(lunchProjectAddAndStopApply.updateTime.substring(0,lunchProjectAddAndStopApply.updateTime.length() - 3));
            }

            // The phone number, if present, follows the parent name after a single space.
            // Otherwise only the name is shown.
            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.mphoneNo)) {
                mHolder.tv_parentName.setText(lunchProjectAddAndStopApply.parentName);
            }else{
                mHolder.tv_parentName.setText(lunchProjectAddAndStopApply.parentName+" "+lunchProjectAddAndStopApply.mphoneNo);
            }

            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.studentName)) {
                mHolder.tv_studentName.setText(lunchProjectAddAndStopApply.studentName);
            }

            // An empty explanation shows the placeholder "暂无说明" instead of leaving the field
            // blank.
            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.content)) {
                mHolder.tv_content.setText("暂无说明");
            }else{
                mHolder.tv_content.setText(lunchProjectAddAndStopApply.content);
            }

            // The avoid-food row exists only when there is avoidFood text. It is hidden rather
            // than shown empty.
            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.avoidFood)) {
                mHolder.ll_avoidFood.setVisibility(View.GONE);
            }else{
                mHolder.ll_avoidFood.setVisibility(View.VISIBLE);
                mHolder.tv_avoidFood.setText(lunchProjectAddAndStopApply.avoidFood);
            }

            // The range is shown only when both ends are non-empty. Each end keeps just the text
            // before its first space, so any time-of-day part after a space is dropped before the
            // two ends are joined with "至".
            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.startTime) && !TextUtils.isEmpty(lunchProjectAddAndStopApply.endTime)) {
                String startTime = lunchProjectAddAndStopApply.startTime.split(" ")[0];
                String endTime = lunchProjectAddAndStopApply.endTime.split(" ")[0];
                mHolder.tv_sectionTime.setText(startTime+"至"+endTime);
            }
        } else {
            // The disagree layout has no class line, but it adds the opinions field. The other
            // fields repeat the agree branch, so a change to one branch usually needs the same
            // change in the other.
            MyDisAgreeViewHolder mHolder = (MyDisAgreeViewHolder) holder;

            if ("1".equals(lunchProjectAddAndStopApply.flag)) { // 加餐

                mHolder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_add_meal_icon);
                mHolder.tv_tag.setText("加餐时间段");
                mHolder.rl_money.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.money) && !TextUtils.isEmpty(lunchProjectAddAndStopApply.days)) {
                    mHolder.tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(lunchProjectAddAndStopApply.money) * (Integer.valueOf(lunchProjectAddAndStopApply.days)))+"元");
                }

            } else { // 停餐

                mHolder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_stop_meal_icon);
                mHolder.tv_tag.setText("停餐时间段");
                mHolder.rl_money.setVisibility(View.GONE);
            }

            // Falls back to "暂无原因" when no opinions text was given.
            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.opinions)) {
                mHolder.tv_opinions.setText(lunchProjectAddAndStopApply.opinions);
            }else{
                mHolder.tv_opinions.setText("暂无原因");
            }

            mHolder.tv_applyTime.setText(lunchProjectAddAndStopApply.createTime.substring(0,lunchProjectAddAndStopApply.createTime.length() - 3));

            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.updateTime)) {
                mHolder.tv_updateTime.setText(lunchProjectAddAndStopApply.updateTime.substring(0,lunchProjectAddAndStopApply.updateTime.length() - 3));
            }

            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.mphoneNo)) {
                mHolder.tv_parentName.setText(lunchProjectAddAndStopApply.parentName);
            }else{
                mHolder.tv_parentName.setText(lunchProjectAddAndStopApply.parentName+" "+lunchProjectAddAndStopApply.mphoneNo);
            }

            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.studentName)) {
                mHolder.tv_studentName.setText(lunchProjectAddAndStopApply.studentName);
            }

            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.content)) {
                mHolder.tv_content.setText("暂无说明");
            }else{
                mHolder.tv_content.setText(lunchProjectAddAndStopApply.content);
            }

            if (TextUtils.isEmpty(lunchProjectAddAndStopApply.avoidFood)) {
                mHolder.ll_avoidFood.setVisibility(View.GONE);
            }else{
                mHolder.ll_avoidFood.setVisibility(View.VISIBLE);
                mHolder.tv_avoidFood.setText(lunchProjectAddAndStopApply.avoidFood);
            }

            if (!TextUtils.isEmpty(lunchProjectAddAndStopApply.startTime) && !TextUtils.isEmpty(lunchProjectAddAndStopApply.endTime)) {
                String startTime = lunchProjectAddAndStopApply.startTime.split(" ")[0];
                String endTime = lunchProjectAddAndStopApply.endTime.split(" ")[0];
                mHolder.tv_sectionTime.setText(startTime+"至"+endTime);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never calls onBindViewHolder or
        // getItemViewType on it.
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * State "1" selects the agree layout. Any other value, null included, selects the disagree
     * layout. The item at position is read directly, so the list must cover every position that
     * getItemCount reported.
     */
    @Override
    public int getItemViewType(int position) {
        // 已同意
        if ("1".equals(mDatas.get(position).state)) {
            return TYPE_ITEM_AGREE;
        }else{ // 未同意
            return TYPE_ITEM_DIAAGREE;
        }
    }


    /**
     * Swaps in a new list, which may be null, and redraws all rows. Nothing is diffed and no
     * item-level notifications are sent.
     */
    public void setDatas(List<LunchProjectAddAndStopApply> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of the disagree layout, looked up once when the holder is created. It has
     * tv_opinions where the agree holder has tv_class.
     */
    public class MyDisAgreeViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_tag;
        TextView tv_tag;
        TextView tv_opinions;
        TextView tv_applyTime;
        TextView tv_updateTime;
        TextView tv_parentName;
        TextView tv_studentName;
        TextView tv_content;
        TextView tv_sectionTime;
        LinearLayout ll_avoidFood;
        TextView tv_avoidFood;
        RelativeLayout rl_money;
        TextView tv_money;

        public MyDisAgreeViewHolder(View view) {
            super(view);

            iv_tag = view.findViewById(R.id.iv_tag);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_opinions = view.findViewById(R.id.tv_opinions);
            tv_applyTime = view.findViewById(R.id.tv_applyTime);
            tv_updateTime = view.findViewById(R.id.tv_updateTime);
            tv_parentName = view.findViewById(R.id.tv_parentName);
            tv_studentName = view.findViewById(R.id.tv_studentName);
            tv_content = view.findViewById(R.id.tv_content);
            tv_sectionTime = view.findViewById(R.id.tv_sectionTime);
            ll_avoidFood = view.findViewById(R.id.ll_avoidFood);
            tv_avoidFood = view.findViewById(R.id.tv_avoidFood);
            rl_money = view.findViewById(R.id.rl_money);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }

    /**
     * Holds the views of the agree layout. It mirrors MyDisAgreeViewHolder except for tv_class,
     * which replaces tv_opinions.
     */
    public class MyAgreeViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_tag;
        TextView tv_tag;
        TextView tv_class;
        TextView tv_applyTime;
        TextView tv_updateTime;
        TextView tv_parentName;
        TextView tv_studentName;
        TextView tv_content;
        TextView tv_sectionTime;
        LinearLayout ll_avoidFood;
        TextView tv_avoidFood;
        RelativeLayout rl_money;
        TextView tv_money;

        public MyAgreeViewHolder(View view) {
            super(view);

            iv_tag = view.findViewById(R.id.iv_tag);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_class = view.findViewById(R.id.tv_class);
            tv_applyTime = view.findViewById(R.id.tv_applyTime);
            tv_updateTime = view.findViewById(R.id.tv_updateTime);
            tv_parentName = view.findViewById(R.id.tv_parentName);
            tv_studentName = view.findViewById(R.id.tv_studentName);
            tv_content = view.findViewById(R.id.tv_content);
            tv_sectionTime = view.findViewById(R.id.tv_sectionTime);
            ll_avoidFood = view.findViewById(R.id.ll_avoidFood);
            tv_avoidFood = view.findViewById(R.id.tv_avoidFood);
            rl_money = view.findViewById(R.id.rl_money);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }


}
