/*
 * Lays out attendance statistics as columns, one RecyclerView item per analysis entry: a status
 * header with a vertical strip of cells below it, one cell per point. Cells at the same index in
 * neighbouring columns form a table row. Each bind builds its cells in code rather than from a
 * layout. setDatas swaps the list and redraws every column.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInAnalyse;
import com.Garmelix.EZhiXue.bean.SignInChartPoint;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 考勤分析表格：每个 SignInAnalyse 是一列，列头为状态（首列为"日期"），其下每个点一格（首列为日期，其余为人数）。
 * 列数由调用方的 GridLayoutManager 设为列表长度。
 */
public class SignInChartGroupAdapter extends RecyclerView.Adapter<SignInChartGroupAdapter.MyViewHolder> {

    private Context mContext;
    private List<SignInAnalyse> mDatas;

    public SignInChartGroupAdapter(Context context, List<SignInAnalyse> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<SignInAnalyse> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_signinchart_group, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignInAnalyse analyse = mDatas.get(position);
        TextViewUtils.setText(holder.tv_status, analyse.signInStatus);
        // Recycled columns still hold the cells of their previous entry, so those cells are
        // cleared before new ones are added.
        holder.ll_points.removeAllViews();
        // An entry with null points shows only its header.
        if (analyse.points != null) {
            for (SignInChartPoint point : analyse.points) {
                // Each bind creates one new TextView per point, with default text styling.
                TextView cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER);
                // Padding is given in pixels: 8 above and 8 below each cell.
                cell.setPadding(0, 8, 0, 8);
                cell.setText(point.count);
                holder.ll_points.addView(cell);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_status;
        LinearLayout ll_points;

        public MyViewHolder(View view) {
            super(view);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
        }
    }
}
