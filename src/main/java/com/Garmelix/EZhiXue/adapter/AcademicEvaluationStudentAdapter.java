/*
 * Lists students, one row each, and sends taps on a row's detail area, together with the holder
 * and position, to an optional listener. The row count follows the list size, and a null list
 * gives zero rows. Binding only stores the position as the view tag and attaches the click
 * handler, so the row's content comes from the layout itself.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;

import java.util.List;

/**
 * 学生学业评价 选择学生适配器
 */
public class AcademicEvaluationStudentAdapter extends RecyclerView.Adapter<AcademicEvaluationStudentAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Stays null until setOnLookAllItemClickListener is called, and taps are ignored while it is
     * null.
     */
    private OnLookAllItemListener onLookAllItemListener = null;

    private List<Student> mDatas;

    public AcademicEvaluationStudentAdapter(Context mContext, List<Student> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_student, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bound position is kept as the item view's tag, so code holding only the view can
        // recover it.
        holder.itemView.setTag(position);

        final Student student = mDatas.get(position);

        holder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means taps before a listener is registered do nothing and do not
                // throw.
                if (onLookAllItemListener != null) {
                    onLookAllItemListener.onLookAllItemClick(holder, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and rebinds every row, so positions given to the listener match
     * the new list.
     */
    public void setDatas(List<Student> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnLookAllItemClickListener(OnLookAllItemListener itemClickListener) {
        this.onLookAllItemListener = itemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_detail;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_detail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
        }

    }

    /**
     * Item点击 接口回调
     */
    public interface OnLookAllItemListener {
        /**
         * The position is the one captured when the row was last bound.
         */
        void onLookAllItemClick(MyViewHolder holder, int position);
    }

}
