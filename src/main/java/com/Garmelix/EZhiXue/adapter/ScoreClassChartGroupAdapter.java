/*
 * Shows each ScoreAnalyse as a score-section title above a nested vertical list of its chart
 * points. The inner list is drawn by a ScoreClassChartChildAdapter made on every bind. A fully
 * measuring layout manager is used and nested scrolling is turned off, so the inner list is laid
 * out inside the outer one instead of scrolling by itself. setDatas replaces the list and
 * refreshes all rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ScoreAnalyse;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class ScoreClassChartGroupAdapter extends RecyclerView.Adapter<ScoreClassChartGroupAdapter.MyViewHolder> {
    private List<ScoreAnalyse> mDatas;
    private Context mContext;

    public ScoreClassChartGroupAdapter(Context context, List<ScoreAnalyse> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.items_scoreclasschart_group, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // The holder is kept out of reuse, so each row keeps the child adapter and layout manager
        // it was bound with.
        holder.setIsRecyclable(false);
        ScoreAnalyse scoreAnalyse = this.mDatas.get(position);

        TextViewUtils.setText(holder.tv_scoreSection, scoreAnalyse.scoreSection);
        // points goes to the child adapter as it is; a null list there gives zero rows.
        List<ScoreChartPoint> points = scoreAnalyse.points;

        // setHasFixedSize tells RecyclerView that adapter changes do not alter the inner list's
        // own size.
        holder.rv_scoreClassChart.setHasFixedSize(true);
        // A new layout manager is made on every bind, because a RecyclerView accepts only one and
        // a LayoutManager cannot be shared between views.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this.mContext);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        holder.rv_scoreClassChart.setLayoutManager(fullyLinearLayoutManager);
        // With nested scrolling off, scroll gestures go to the outer list and do not stop at this
        // inner one.
        holder.rv_scoreClassChart.setNestedScrollingEnabled(false);
        // The child adapter holds the same points list by reference, so changes to that list show
        // up after the child adapter is refreshed.
        ScoreClassChartChildAdapter adapter=new ScoreClassChartChildAdapter(this.mContext, points);
        holder.rv_scoreClassChart.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0:mDatas.size();
    }

    public void setDatas(List<ScoreAnalyse> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_scoreSection;
        NoScrollRecyclerView rv_scoreClassChart;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_scoreSection = (TextView)itemView.findViewById(R.id.tv_scoreSection);
            this.rv_scoreClassChart = (NoScrollRecyclerView)itemView.findViewById(R.id.rv_scoreClassChart);
        }
    }
}
