/*
 * Lists one row per class with its grade and class name, four count fields and a report-status tag
 * with an action button. A flag string decides the row's mode. A flag of "0" shows the unreported
 * tag and a "提醒" button routed to the remind listener, and any other value shows the reported tag
 * and a "详情" button routed to the detail listener. Both listeners are optional, and setDatas
 * replaces the list and redraws it.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClassInfo;

import java.util.List;

public class MorningInspectCheckClassInfoAdapter extends RecyclerView.Adapter<MorningInspectCheckClassInfoAdapter.MyViewHolder> {
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<MorningInspectCheckClassInfo> mDatas;
    private Context mContext;
    /**
     * Both listeners start null and are checked before each call, so leaving one unset makes that
     * button do nothing.
     */
    private OnItemDetailClickListener mOnItemDetailClickListener = null;
    private OnItemRemindClickListener mOnItemRemindClickListener = null;

    public MorningInspectCheckClassInfoAdapter(Context mContext, List<MorningInspectCheckClassInfo> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckclass_info, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The tag holds the position as an Integer.
        holder.itemView.setTag(position);
        final int myPosition =position;
        MorningInspectCheckClassInfo morningInspectCheckClassInfo = mDatas.get(myPosition);
        // The grade and class names are joined with no separator.
        holder.tv_class.setText(morningInspectCheckClassInfo.gradeName+morningInspectCheckClassInfo.className);
        holder.tv_total.setText(morningInspectCheckClassInfo.count);
        holder.tv_factTotal.setText(morningInspectCheckClassInfo.shouldCount);
        holder.tv_compassionate_leave.setText(morningInspectCheckClassInfo.compassionateCount);
        holder.tv_tv_sick_leave.setText(morningInspectCheckClassInfo.sickCount);
        // Comparing against the literal keeps a null flag safe: null, like any value other than
        // "0", takes the reported branch.
        if("0".equals(morningInspectCheckClassInfo.flag)){
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.mipmap.mic_unreport));
            holder.tv_remind.setText("提醒");
            // The button's listener is replaced on every bind, so a reused holder always routes to
            // the action that matches the current record's flag.
            holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemRemindClickListener != null) {
                        mOnItemRemindClickListener.onItemRemindClick(v, myPosition);
                    }
                }
            });
        }else {
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.mipmap.mic_report));
            holder.tv_remind.setText("详情");
            holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDetailClickListener != null) {
                        mOnItemDetailClickListener.onItemDetailClick(v, myPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<MorningInspectCheckClassInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemDetailClickListener(OnItemDetailClickListener listener) {
        this.mOnItemDetailClickListener = listener;
    }

    public void setOnItemRemindClickListener(OnItemRemindClickListener listener) {
        this.mOnItemRemindClickListener = listener;
    }
    // 详情的监听
    public interface OnItemDetailClickListener {
        void onItemDetailClick(View view, int position);
    }

    // 提醒的监听
    public interface OnItemRemindClickListener {
        void onItemRemindClick(View view, int position);
    }

    /**
     * Holds the row's text views, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class;
        TextView tv_total;
        TextView tv_factTotal;
        TextView tv_compassionate_leave;
        TextView tv_tv_sick_leave;
        TextView tv_remind;
        TextView tv_tag;

        public MyViewHolder(View view) {
            super(view);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_remind = (TextView) view.findViewById(R.id.tv_remind);
            tv_total = (TextView) view.findViewById(R.id.tv_total);
            tv_factTotal = (TextView) view.findViewById(R.id.tv_factTotal);
            tv_compassionate_leave = (TextView) view.findViewById(R.id.tv_compassionate_leave);
            tv_tv_sick_leave = (TextView) view.findViewById(R.id.tv_tv_sick_leave);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }
}
