/*
 * Lists lunch add-meal and stop-meal applications as read-only cards with no click handling. Each
 * LunchProjectAddAndStopApply is bound to its creation time, parent, student, reason, foods to
 * avoid, date range and reviewing head teacher; add-meal entries also show the assigned lunch
 * class and the total fee. createTime is used without an emptiness check, so it must be non-null
 * and at least three characters long, and its last three characters are dropped. Holders are
 * marked non-recyclable, so fields left unset for an entry keep their layout defaults.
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

public class LunchProjectAddAndStopMealPassAdapter extends RecyclerView.Adapter<LunchProjectAddAndStopMealPassAdapter.MyViewHolder> {
    private List<LunchProjectAddAndStopApply> mDatas;
    private Context mContext;

    public LunchProjectAddAndStopMealPassAdapter(Context context, List<LunchProjectAddAndStopApply> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than mContext, and leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_lunch_project_add_and_stop_meal_apply_pass, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Recycling is off so views skipped below, such as student name, date range and fee,
        // cannot show another entry's values.
        holder.setIsRecyclable(false);
        LunchProjectAddAndStopApply apply = mDatas.get(position);


        //加餐|停餐//1为加餐
        if ("1".equals(apply.flag)) {
            //班级
            holder.tv_class.setVisibility(View.VISIBLE);
            // Flag "1" marks add-meal: the class line, add-meal tag and fee row are shown, while
            // any other flag hides the class line and fee row; a null lunchClassName prints as
            // "null" through concatenation.
            holder.tv_class.setText("已分到" + apply.lunchClassName);
            //类型
            holder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_add_meal_icon);
            holder.tv_tag.setText("加餐时间段");
            //费用
            holder.rl_money.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(apply.money) && !TextUtils.isEmpty(apply.days)) {
                // Total fee is per-day money times days, e.g. "10" and "3" give 30.0 before
                // formatting; non-numeric text throws NumberFormatException.
                holder.tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(apply.money) * Integer.valueOf(apply.days)) + "元");
            }

        } else {
            holder.tv_class.setVisibility(View.GONE);
            //类型
            holder.iv_tag.setBackgroundResource(R.mipmap.lunch_project_stop_meal_icon);
            holder.tv_tag.setText("停餐时间段");
            //费用
            holder.rl_money.setVisibility(View.GONE);
        }


        //申请时间
        holder.tv_applyTime.setText(apply.createTime.substring(0, apply.createTime.length() - 3));
        //家长
        if (TextUtils.isEmpty(apply.mphoneNo)) {
            // Without a phone number only the name is shown; in this adapter the name never takes
            // a click listener.
            holder.tv_parentName.setText(apply.parentName);
        } else {
            holder.tv_parentName.setText(apply.parentName + " " + apply.mphoneNo);
        }
        //学生
        if (!TextUtils.isEmpty(apply.studentName)) {
            holder.tv_studentName.setText(apply.studentName);
        }
        //申请理由
        if (TextUtils.isEmpty(apply.content)) {
            holder.tv_content.setText("暂无说明");
        } else {
            holder.tv_content.setText(apply.content);
        }
        //回避菜品
        if (TextUtils.isEmpty(apply.avoidFood)) {
            // The whole avoid-food block is hidden when the value is empty.
            holder.ll_avoidFood.setVisibility(View.GONE);
        } else {
            holder.ll_avoidFood.setVisibility(View.VISIBLE);
            holder.tv_avoidFood.setText(apply.avoidFood);
        }
        //起止时间段
        if (!TextUtils.isEmpty(apply.startTime) && !TextUtils.isEmpty(apply.endTime)) {
            // Only the part before the first space of each time is kept, and the two parts are
            // joined with 至.
            holder.tv_sectionTime.setText(apply.startTime.split(" ")[0] + "至" + apply.endTime.split(" ")[0]);
        }

        //审核班主任
        if (TextUtils.isEmpty(apply.headmaster)) {
            // The reviewer line always appears, with a placeholder after the label when headmaster
            // is empty.
            holder.tv_teacherName.setText("审核班主任：暂无");
        } else {
            holder.tv_teacherName.setText("审核班主任：" + apply.headmaster);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_tag;
        TextView tv_tag;
        TextView tv_class;
        TextView tv_applyTime;
        TextView tv_parentName;
        TextView tv_studentName;
        TextView tv_content;
        TextView tv_sectionTime;
        LinearLayout ll_avoidFood;
        TextView tv_avoidFood;
        TextView tv_teacherName;
        RelativeLayout rl_money;
        TextView tv_money;

        public MyViewHolder(View view) {
            super(view);

            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_applyTime = (TextView) view.findViewById(R.id.tv_applyTime);
            tv_parentName = (TextView) view.findViewById(R.id.tv_parentName);
            tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_sectionTime = (TextView) view.findViewById(R.id.tv_sectionTime);
            ll_avoidFood = (LinearLayout) view.findViewById(R.id.ll_avoidFood);
            tv_avoidFood = (TextView) view.findViewById(R.id.tv_avoidFood);
            tv_teacherName = (TextView) view.findViewById(R.id.tv_teacherName);
            rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
            tv_money = (TextView) view.findViewById(R.id.tv_money);


        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<LunchProjectAddAndStopApply> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
}
