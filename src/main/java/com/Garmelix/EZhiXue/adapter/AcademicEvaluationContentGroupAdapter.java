/*
 * Shows evaluation groups, each as a title with a nested vertical list of its scoring items. Each
 * bind builds a new AcademicEvaluationContentChildrenAdapter, layout manager and divider for that
 * group's academicEvaluationChildren list. Scores edited in the nested rows are therefore written
 * into the group beans this adapter holds.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationGroup;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationContentGroupAdapter extends RecyclerView.Adapter<AcademicEvaluationContentGroupAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * This empty list is replaced by the constructor argument right away.
     */
    private List<AcademicEvaluationGroup> mDatas = new ArrayList<AcademicEvaluationGroup>();

    public AcademicEvaluationContentGroupAdapter(Context context, List<AcademicEvaluationGroup> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_content_group, parent, false);////加载布局
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Holders are marked non-recyclable, so one group's title and nested list are never handed
        // over to another group.
        holder.setIsRecyclable(false);
        AcademicEvaluationGroup group = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, group.groupName);
        // The child adapter gets the group's own list reference, not a copy, so edits made there
        // stay in the group.
        AcademicEvaluationContentChildrenAdapter academicEvaluationContentChildrenAdapter = new AcademicEvaluationContentChildrenAdapter(mContext, group.academicEvaluationChildren);
        // A new vertical FullyLinearLayoutManager is built and set for the nested list on each
        // bind.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(mContext);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        holder.rv_academic_evaluation_content.setLayoutManager(fullyLinearLayoutManager);
        // Adds a vertical divider in the academic_evaluation_divide_color color; the other
        // arguments go to RecycleViewDivider as given.
        holder.rv_academic_evaluation_content.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 2,
                mContext.getResources().getColor(R.color.academic_evaluation_divide_color), 0,0,0, 0, 1));
        holder.rv_academic_evaluation_content.setAdapter(academicEvaluationContentChildrenAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero groups.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<AcademicEvaluationGroup> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        NoScrollRecyclerView rv_academic_evaluation_content;

        public MyViewHolder(final View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            rv_academic_evaluation_content = (NoScrollRecyclerView) v.findViewById(R.id.rv_academic_evaluation_content);
        }
    }
}
