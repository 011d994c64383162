/*
 * Shows a list of groups, each with its name and a nested non-scrolling list of that group's score
 * entries. Each time a group row is bound, a new child adapter, a new vertical
 * FullyLinearLayoutManager and a divider are set on that row's inner RecyclerView. The outer row
 * count follows the list size, a null list gives zero rows, and holders are kept non-recyclable so
 * a built inner list is not passed to another group.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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

/**
 * 学业评价 总评小组积分
 */
public class AcademicEvaluationTotalContentGroupAdapter extends
        RecyclerView.Adapter<AcademicEvaluationTotalContentGroupAdapter.MyViewHolder> {

    private Context mContext;

    private List<AcademicEvaluationGroup> mDatas = new ArrayList<>();

    public AcademicEvaluationTotalContentGroupAdapter(Context mContext,List<AcademicEvaluationGroup> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_total_content_group, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holderView, final int position) {
        holderView.itemView.setTag(position);
        // A holder that is not recyclable is not reused for another group, so the inner list built
        // below stays tied to this group.
        holderView.setIsRecyclable(false);

        final AcademicEvaluationGroup bean = mDatas.get(position);
        TextViewUtils.setText(holderView.tv_name, bean.groupName);

        // The child adapter is given this group's list directly, with no copy; a null list gives
        // an empty inner list because the child adapter counts null as zero.
        AcademicEvaluationTotalContentChildrenAdapter totalContentChildrenAdatper = new AcademicEvaluationTotalContentChildrenAdapter(mContext, bean.academicEvaluationChildren);
        // A new layout manager is needed each time, because a RecyclerView accepts only one layout
        // manager and that manager can belong to only one RecyclerView.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(mContext);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        holderView.rv_academic_evaluation_total_content.setLayoutManager(fullyLinearLayoutManager);

        int itemDiviedeSize = 2;
        // Divider color comes from a resource, and the divider size is the 2 given just above.
        int color = mContext.getResources().getColor(R.color.academic_evaluation_divide_color);
        holderView.rv_academic_evaluation_total_content.addItemDecoration
                (new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, itemDiviedeSize, color,
                        0, 0, 0, 0, 1));
        // The adapter is attached last, after the layout manager and divider are in place.
        holderView.rv_academic_evaluation_total_content.setAdapter(totalContentChildrenAdatper);
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replacing the groups rebinds every row, which builds new inner adapters from the new data.
     */
    public void setDatas(List<AcademicEvaluationGroup> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        NoScrollRecyclerView rv_academic_evaluation_total_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rv_academic_evaluation_total_content = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_academic_evaluation_total_content);
        }

    }

}
