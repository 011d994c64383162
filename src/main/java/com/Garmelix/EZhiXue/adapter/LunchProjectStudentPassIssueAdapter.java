/*
 * Shows each LunchProjectStudentPassIssue as a row with its eating and registration time ranges,
 * formatted total money, user name, and sign-up and pay counts. Taps on the row's detail area go
 * to an OnItemClickListener. Each text is written only when its source fields are non-empty;
 * otherwise the TextView keeps whatever it already shows. Holders are marked not recyclable when
 * bound, and setDatas swaps the list and redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectStudentPassIssue;
import com.Garmelix.EZhiXue.utils.FormatUtils;

import java.util.List;

public class LunchProjectStudentPassIssueAdapter extends RecyclerView.Adapter<LunchProjectStudentPassIssueAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 rows and nothing is bound.
     */
    private List<LunchProjectStudentPassIssue> mDatas;
    private Context mContext;

    public LunchProjectStudentPassIssueAdapter(Context context, List<LunchProjectStudentPassIssue> data){
        mDatas = data;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_student_pass_issue,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stores the position as an Integer tag on the row view, for code that only has the view.
        holder.itemView.setTag(position);
        // RecyclerView does not put a holder marked this way into its pool for other positions, so
        // fields skipped below do not show another record's text.
        holder.setIsRecyclable(false);
        LunchProjectStudentPassIssue lunchProjectStudentPassIssue = mDatas.get(position);
        // Both ends are needed to build the range. For example, "11:30" and "12:30" become
        // "11:30至12:30"; if either is empty the text is left as it is.
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.eatStartTime) && !TextUtils.isEmpty(lunchProjectStudentPassIssue.eatEndTime)){
            holder.tv_eatSectionTime.setText(lunchProjectStudentPassIssue.eatStartTime + "至" + lunchProjectStudentPassIssue.eatEndTime);
        }
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.totalMoney)){
            // The amount goes through FormatUtils.getFormatMoney, and "元" is added after the
            // result.
            holder.tv_payMoney.setText(FormatUtils.getFormatMoney(lunchProjectStudentPassIssue.totalMoney) + "元");
        }
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.registerStartTime) && !TextUtils.isEmpty(lunchProjectStudentPassIssue.registerEndTime)){
            holder.tv_registerSectionTime.setText(lunchProjectStudentPassIssue.registerStartTime + "至" + lunchProjectStudentPassIssue.registerEndTime);
        }
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.userName)){
            holder.tv_userName.setText(lunchProjectStudentPassIssue.userName);
        }
        // Counts are used as strings with "人" added, so "25" becomes "25人"; they are not parsed as
        // numbers.
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.signUpCount)){
            holder.tv_signUpCount.setText(lunchProjectStudentPassIssue.signUpCount + "人");
        }
        if(!TextUtils.isEmpty(lunchProjectStudentPassIssue.payCount)){
            holder.tv_payCount.setText(lunchProjectStudentPassIssue.payCount + "人");
        }
        // Only ll_detail is clickable. It passes the clicked view and the bind-time position, and
        // checks for a listener at click time, so a listener set after binding still works.
        holder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_detail;
        TextView tv_eatSectionTime;
        TextView tv_payMoney;
        TextView tv_registerSectionTime;
        TextView tv_userName;
        TextView tv_signUpCount;
        TextView tv_payCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_detail = (LinearLayout)itemView.findViewById(R.id.ll_detail);
            tv_eatSectionTime = (TextView)itemView.findViewById(R.id.tv_eatSectionTime);
            tv_payMoney = (TextView)itemView.findViewById(R.id.tv_payMoney);
            tv_registerSectionTime = (TextView)itemView.findViewById(R.id.tv_registerSectionTime);
            tv_userName = (TextView)itemView.findViewById(R.id.tv_userName);
            tv_signUpCount = (TextView)itemView.findViewById(R.id.tv_signUpCount);
            tv_payCount = (TextView)itemView.findViewById(R.id.tv_payCount);
        }
    }

    /**
     * Replacing the list with null is allowed here, because getItemCount then returns 0.
     */
    public void setDatas(List<LunchProjectStudentPassIssue> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; clicks before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
