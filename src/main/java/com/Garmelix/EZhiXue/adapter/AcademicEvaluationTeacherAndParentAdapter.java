/*
 * Lists teacher and parent evaluations and forwards taps on each row's detail text to an optional
 * listener, with the holder and the position. Binding stores the position as the view tag, marks
 * the holder as not recyclable and attaches the click handler. A null list gives zero rows, and
 * setDatas swaps the list and rebinds everything.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生学业评价 老师和家长对孩子的具体评价 列表适配器
 */
public class AcademicEvaluationTeacherAndParentAdapter extends
        RecyclerView.Adapter<AcademicEvaluationTeacherAndParentAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemListener onItemListener = null;

    private List<AcademicEvaluation> mDatas = new ArrayList<>();

    public AcademicEvaluationTeacherAndParentAdapter(Context mContext, List<AcademicEvaluation> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_teacher_and_parent, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AcademicEvaluation bean = mDatas.get(position);

        holder.itemView.setTag(position);
        // A holder that is not recyclable is not handed to another position, so the position
        // captured by its click handler stays tied to this row.
        holder.setIsRecyclable(false);

        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked for null, so a tap before a listener is registered has no effect.
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list rather than an error.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the reference and refreshes every row, which also rebinds the click positions.
     */
    public void setDatas(List<AcademicEvaluation> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener itemClickListener) {
        this.onItemListener = itemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail, tv_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
        }

    }

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

}
