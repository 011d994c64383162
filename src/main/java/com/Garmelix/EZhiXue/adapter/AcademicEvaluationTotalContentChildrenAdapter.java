/*
 * Fills the inner list of one group's score entries, with one row per child that shows its content
 * text and its score followed by "分". The group adapter creates a new instance for each group row
 * and passes it that group's child list. No click handling is attached.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationChildren;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学业评价 总评小组积分
 */
public class AcademicEvaluationTotalContentChildrenAdapter extends
        RecyclerView.Adapter<AcademicEvaluationTotalContentChildrenAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * The constructor overwrites this with the group's list, which may be null; getItemCount then
     * reports zero rows.
     */
    private List<AcademicEvaluationChildren> mDatas = new ArrayList<>();

    public AcademicEvaluationTotalContentChildrenAdapter(Context mContext, List<AcademicEvaluationChildren> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_total_content_children, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holderView, final int position) {
        final AcademicEvaluationChildren bean = mDatas.get(position);
        holderView.itemView.setTag(position);
        // The holder is kept out of the recycle pool, the same as in its parent group adapter.
        holderView.setIsRecyclable(false);
        TextViewUtils.setText(holderView.tv_name, bean.content);
        // The score is joined to the unit character as a string, so a score of 5 is shown as "5分".
        TextViewUtils.setText(holderView.tv_score, bean.score + "分");
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list, so a group with no child list shows no score rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and refreshes every row.
     */
    public void setDatas(List<AcademicEvaluationChildren> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_score;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
        }

    }

}
