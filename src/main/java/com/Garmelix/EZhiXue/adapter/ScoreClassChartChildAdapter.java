/*
 * Renders each ScoreChartPoint's score as one text row. ScoreClassChartGroupAdapter uses it as the
 * inner list for a single score section, making a new instance on each of its binds.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class ScoreClassChartChildAdapter extends RecyclerView.Adapter<ScoreClassChartChildAdapter.MyViewHolder> {
    private List<ScoreChartPoint> mDatas;
    private Context mContext;

    public ScoreClassChartChildAdapter(Context context, List<ScoreChartPoint> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.items_scoreclasschart_child, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position is stored as the row tag, though nothing in this adapter reads it.
        holder.itemView.setTag(position);
        // The holder is kept out of reuse, so its row stays tied to this point.
        holder.setIsRecyclable(false);
        ScoreChartPoint scoreChartPoint = this.mDatas.get(position);
        // The score goes through TextViewUtils.setText, not straight to the TextView.
        TextViewUtils.setText(holder.tv_score, scoreChartPoint.score);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no point is read.
        return mDatas == null?0:mDatas.size();
    }

    public void setDatas(List<ScoreChartPoint> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_score;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_score = (TextView)itemView.findViewById(R.id.tv_score);
        }
    }
}
