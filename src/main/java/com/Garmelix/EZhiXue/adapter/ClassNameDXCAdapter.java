/*
 * Lists ClassNameDXC summaries, each row showing the subject name, a total count and an exception
 * count as two-colour HTML text, and the creation date. Row taps report the adapter position, read
 * from the item view's tag, to an optional listener. setDatas swaps the list and redraws all rows,
 * and a null list counts as empty.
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
import com.Garmelix.EZhiXue.bean.ClassNameDXC;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class ClassNameDXCAdapter extends RecyclerView.Adapter<ClassNameDXCAdapter.MyViewHolder> {

    private List<ClassNameDXC> mDatas;
    private Context mContext;

    public ClassNameDXCAdapter(Context context, List<ClassNameDXC> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classnamedxc, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // 为item设置点击监听器
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast unboxes the Integer tag set in onBindViewHolder.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ClassNameDXC item = mDatas.get(position);
        TextViewUtils.setText(holder.tv_subject, item.subjectName);
        // Each string puts its label in one font colour and the number in another; with a
        // totalCount of 30 the view shows the label followed by "30".
        String totalNumber = "<font color=\"#666666\">点名人次:</font>" + "<font color=\"#3399ff\">" + item.totalCount + "</font>";
        String exceptionNumber = "<font color=\"#666666\">异常人次:</font>" + "<font color=\"#3399ff\">" + item.exceptionCount + "</font>";
        holder.tv_exceptionNumber.setText(Html.fromHtml(exceptionNumber));
        holder.tv_totalNumber.setText(Html.fromHtml(totalNumber));

        // Only the date part of CreateDate is shown, as year-month-day with no time.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(item.CreateDate, "yyyy-MM-dd"));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<ClassNameDXC> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    // 定义接口
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * While this is null, row taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject;
        TextView tv_totalNumber;
        TextView tv_exceptionNumber;
        TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_totalNumber = (TextView) itemView.findViewById(R.id.tv_totalNumber);
            tv_exceptionNumber = (TextView) itemView.findViewById(R.id.tv_exceptionNumber);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


}
