/*
 * Lists students with the number of check records for each, one row per Student. A tap on a row's
 * detail area goes to a registered OnItemListener along with that row's holder and position. Data
 * comes from the second constructor or setDatas, and without a list the adapter shows no rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

public class MorningInspectCheckStudentAdapter extends RecyclerView.Adapter<MorningInspectCheckStudentAdapter.MyViewHolder> {

    private List<Student> mDatas;
    private Context mContext;
    private OnItemListener onItemListener = null;

    public MorningInspectCheckStudentAdapter(Context context){
        mContext = context;
    }

    public MorningInspectCheckStudentAdapter(Context context, List<Student> datas){
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_group_mic, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Rows are kept out of the recycle pool, so each holder keeps the click listener set for
        // its own student while scrolling.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(mDatas.get(position));
        Student student = mDatas.get(position);

        TextViewUtils.setText(holder.tv_studentName, student.student_name);
        // The count gets the times unit appended, so a count of 3 shows as "3次".
        TextViewUtils.setText(holder.tv_count, student.count + "次");

        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and taps made before one is registered are ignored.
                if (null != onItemListener) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Student> datas) {
        // Only the reference is stored, and notifyDataSetChanged redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener listener) {
        // Registering replaces any earlier listener. It is read at tap time, so it also applies to
        // rows already bound.
        onItemListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_studentName,tv_count;
        NoScrollGridView gridView;
        RelativeLayout rl_detail;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_studentName = itemView.findViewById(R.id.tv_studentName);
            tv_count = itemView.findViewById(R.id.tv_count);
            gridView = itemView.findViewById(R.id.noScrollgridview);
            rl_detail = itemView.findViewById(R.id.rl_detail);
        }
    }

    public interface OnItemListener {
        /**
         * Gets the holder and the position captured when the row was bound; the Student itself is
         * the row view's tag.
         */
        void onItemClick(MyViewHolder holder, int position);
    }
}
