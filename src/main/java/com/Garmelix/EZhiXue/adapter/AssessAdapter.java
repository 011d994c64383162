/*
 * Binds Rst records to evaluation rows and reports taps with the tapped record itself rather than
 * a position. The record is stored as the row view's tag on each bind. The single click listener
 * attached when the view is created reads that tag back, so the listener gets the record currently
 * shown in that reused view.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 学生评价列表：每行显示学生、班级、评价时间和评价内容，点击把该行的 Rst 交给监听。
 */
public class AssessAdapter extends RecyclerView.Adapter<AssessAdapter.MyViewHolder> {

    private Context mContext;
    private List<Rst> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public AssessAdapter(Context context, List<Rst> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_assess, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // One listener per created view, not per bind; it relies on onBindViewHolder having set
        // the tag before any tap can happen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag is refreshed on every bind because views are reused for other positions.
        holder.itemView.setTag(mDatas.get(position));
        Rst rst = mDatas.get(position);
        TextViewUtils.setText(holder.tv_student, rst.studentName);
        // Grade and class names are joined without a separator.
        TextViewUtils.setText(holder.tv_class, rst.gradeName + rst.className);
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.assessTime, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_content, rst.assessContent);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_student;
        TextView tv_class;
        TextView tv_time;
        TextView tv_content;

        public MyViewHolder(View view) {
            super(view);
            tv_student = (TextView) view.findViewById(R.id.tv_student);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst data);
    }
}
