/*
 * Shows a list of AcademicEvaluation rows from one item layout and passes taps on each row's
 * detail area to a listener. onBindViewHolder only tags the item view with its position and wires
 * the click; it sets no view from the bean. setDatas swaps the list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluation;

import java.util.List;

public class AcademicEvaluationAdapter extends RecyclerView.Adapter<AcademicEvaluationAdapter.MyViewHolder> {
    private Context mContext;
    private List<AcademicEvaluation> mDatas;

    public AcademicEvaluationAdapter(Context context, List<AcademicEvaluation> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation, parent, false);////加载布局
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        AcademicEvaluation academicEvaluation = mDatas.get(position);
        // The listener is checked when the tap happens, so one set after binding still receives
        // clicks. The position passed is the one captured at bind time.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws all rows.
     */
    public void setDatas(List<AcademicEvaluation> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_detail;

        public MyViewHolder(final View v) {
            super(v);
            rl_detail = (RelativeLayout) v.findViewById(R.id.rl_detail);
        }
    }

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnItemListener onItemListener = null;

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
