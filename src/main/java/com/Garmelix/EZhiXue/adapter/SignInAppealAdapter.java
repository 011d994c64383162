/*
 * Binds sign-in appeals to read-only RecyclerView rows of appellant, section name, appeal date,
 * reason and monthly appeal count. Rows carry no listeners. setDatas swaps the list and redraws
 * all rows, and a null list shows none.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 批量处理的签到申诉列表：申诉人、申诉时段、申诉日期、原因和本月申诉次数（只读）
 */
public class SignInAppealAdapter extends RecyclerView.Adapter<SignInAppealAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference and replaced only through setDatas.
     */
    private List<SignInAppeal> mDatas;

    public SignInAppealAdapter(Context context, List<SignInAppeal> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<SignInAppeal> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_signinappeal, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignInAppeal appeal = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, appeal.user_name);
        TextViewUtils.setText(holder.tv_sectionName, appeal.punchClockName);
        // TimeUtils converts the creation timestamp with the pattern yyyy-MM-dd, so only the day
        // is shown, not the time.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(appeal.create_date, "yyyy-MM-dd"));
        // A placeholder text is passed alongside the reason for TextViewUtils to use in its place.
        TextViewUtils.setText(holder.tv_reason, appeal.reason, "[暂无原因说明]");
        // A null count is shown as zero, so the text reads 本月申诉0次; a count of 3 reads 本月申诉3次.
        TextViewUtils.setText(holder.tv_count, "本月申诉" + (appeal.count == null ? "0" : appeal.count) + "次");
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_sectionName;
        TextView tv_time;
        TextView tv_reason;
        TextView tv_count;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sectionName = (TextView) view.findViewById(R.id.tv_sectionName);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
        }
    }
}
