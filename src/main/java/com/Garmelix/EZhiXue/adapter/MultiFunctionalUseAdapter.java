/*
 * Lists usage log entries for multi-function rooms in a RecyclerView and hands the tapped entry to
 * an optional listener. Each row's click handler is attached once, when the row view is created.
 * It reads the entry from the view's tag, which onBindViewHolder rewrites on every bind, so a
 * recycled row reports the entry it currently shows. When grade, class or subject is missing, the
 * row shows the label "其他" instead.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultiFunctionalUse;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 功能室日志列表：教室、班级、科目、使用人和记录时间，点击一行把该条日志交给监听
 */
public class MultiFunctionalUseAdapter extends RecyclerView.Adapter<MultiFunctionalUseAdapter.MyViewHolder> {

    private Context mContext;
    private List<MultiFunctionalUse> mDatas;
    /**
     * Stays null until setOnItemClickListener is called. While it is null, taps on rows are
     * ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MultiFunctionalUseAdapter(Context context, List<MultiFunctionalUse> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctionaluse, parent, false);
        // Attached here rather than in onBindViewHolder, so each row view gets one handler however
        // often it is rebound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast depends on the tag that onBindViewHolder stores on the row view.
                    mOnItemClickListener.onItemClick(v, (MultiFunctionalUse) v.getTag());
                }
            }
        });
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MultiFunctionalUse use = mDatas.get(position);
        // Must run on every bind, because the same row view is reused for other positions.
        holder.itemView.setTag(use);
        TextViewUtils.setText(holder.tv_classroom, use.room_name);
        // The class line needs both grade and class. If either is null or empty, the row shows
        // "其他" rather than half a name.
        if (!TextUtils.isEmpty(use.grade_name) && !TextUtils.isEmpty(use.class_name)) {
            TextViewUtils.setText(holder.tv_class, use.grade_name + use.class_name);
        } else {
            TextViewUtils.setText(holder.tv_class, "其他");
        }
        // The subject line uses the same fallback to "其他" when the subject is null or empty.
        TextViewUtils.setText(holder.tv_subject, TextUtils.isEmpty(use.subject_name) ? "其他" : use.subject_name);
        TextViewUtils.setText(holder.tv_userName, use.user_name);
        // The creation timestamp is formatted by TimeUtils to minute precision with the pattern
        // yyyy-MM-dd HH:mm.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(use.create_time, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<MultiFunctionalUse> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_classroom;
        TextView tv_class;
        TextView tv_subject;
        TextView tv_userName;
        TextView tv_time;

        public MyViewHolder(View view) {
            super(view);
            tv_classroom = (TextView) view.findViewById(R.id.tv_classroom);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MultiFunctionalUse multiFunctionalUse);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
