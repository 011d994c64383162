/*
 * Lists Rst records as class rows showing grade plus class name, subject, a coloured abnormal
 * count and a formatted time. Unlike the position-based adapters, the row tag and the click
 * callback carry the Rst object itself, so the listener receives the bound record directly.
 * setDatas replaces the list and redraws every row, and a null list counts as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class ClassNameAdapter extends RecyclerView.Adapter<ClassNameAdapter.MyViewHolder> {

    private List<Rst> mDatas;
    private Context mContext;

    public ClassNameAdapter(Context context, List<Rst> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classname, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // 为item设置点击监听器
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast relies on onBindViewHolder having stored an Rst as the tag.
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Storing the record instead of the position means a tap after setDatas still hands back
        // the record the row displays.
        holder.itemView.setTag(mDatas.get(position));
        Rst item = mDatas.get(position);
        // The two names are joined with no separator, so "Grade 2" and "Class 1" give "Grade
        // 2Class 1", and a null part appears as the text "null".
        TextViewUtils.setText(holder.tv_class, item.grade_name + item.class_name);
        TextViewUtils.setText(holder.tv_subject, item.subject_name);
        // Html.fromHtml turns the two font tags into colour spans, so a count of 5 shows "5" in
        // one colour followed by the fixed label in another.
        String text = "<font color=\"#3399ff\">" + item.count + "</font>" + "<font color=\"#666666\">人异常</font>";
        holder.tv_number.setText(Html.fromHtml(text));// 设置异常人数
        // opt_time is formatted by TimeUtils.timeStamp2Date as year-month-day followed by a
        // 24-hour hour and minute.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(item.opt_time, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    // 定义接口
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, Rst data);
    }

    /**
     * While this is null, row taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class;
        TextView tv_subject;
        TextView tv_number;
        TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


}
