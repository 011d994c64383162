/*
 * Shows a list of ResearchAndStudy records in a RecyclerView, one inflated row per record, with
 * its name, model name, semester name and formatted creation time. The record's isPublish value
 * decides which of two action areas the row shows. Taps on the delete, edit and two send controls
 * are forwarded to listeners that the host registers through the setters, each call carrying the
 * view holder and the bound position. The list can be passed to the constructor or later to
 * setDatas, which swaps the reference and redraws every row; until a list is set the adapter
 * reports zero items.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ResearchAndStudy;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class ResearchAndstudyAdapter extends RecyclerView.Adapter<ResearchAndstudyAdapter.MyViewHolder> {
    /**
     * Rows are drawn straight from this list, with no copy; it stays null when the one-argument
     * constructor is used and is then treated as empty.
     */
    private List<ResearchAndStudy> mDatas;
    private Context mContext;

    /**
     * All three listeners start as null, and each click handler checks for null, so taps do
     * nothing until the host registers a listener.
     */
    private OnDeleteItemListener onDeleteItemListener = null;
    private OnEditItemListener onEditItemListener = null;
    private OnSendItemListener onSendItemListener = null;

    public interface OnDeleteItemListener{
        void onDeleteItemClick(MyViewHolder holder, int position);
    }

    public interface OnEditItemListener{
        void onEditItemClick(MyViewHolder holder, int position);
    }

    public interface OnSendItemListener{
        /**
         * isPublish tells the host which control was tapped: "0" comes from the send control in
         * the unpublished area and "1" from the control in the published area.
         */
        void onSendItemClick(MyViewHolder holder, int position,String isPublish);
    }

    public ResearchAndstudyAdapter(Context context){
        this.mContext = context;
    }

    public ResearchAndstudyAdapter(Context context, List<ResearchAndStudy> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_researchandstudy, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tag holds the bound record itself, not its position, so code holding only the row
        // view can reach the data.
        holder.itemView.setTag(mDatas.get(position));
        // The holder is marked not recyclable, so RecyclerView does not rebind it to another
        // position, and the listeners attached below stay with this row.
        holder.setIsRecyclable(false);
        ResearchAndStudy researchAndStudy = this.mDatas.get(position);
        holder.tv_name.setText(researchAndStudy.name);
        holder.tv_modelName.setText(researchAndStudy.modelName);
        holder.tv_semesterName.setText(researchAndStudy.semesterName);
        // createTime is formatted by TimeUtils to minute precision with the pattern shown and gets
        // a fixed text label in front of it.
        TextViewUtils.setText(holder.tv_createTime, "操作日期于" + TimeUtils.timeStamp2Date(researchAndStudy.createTime, "yyyy-MM-dd HH:mm"));
        // Only the exact string "0" counts as unpublished. Because the constant comes first, a
        // null or any other value does not throw and shows the published area.
        if("0".equals(researchAndStudy.isPublish)){
            holder.rl_unSend.setVisibility(View.VISIBLE);
            holder.rl_sended.setVisibility(View.GONE);

        } else {
            holder.rl_unSend.setVisibility(View.GONE);
            holder.rl_sended.setVisibility(View.VISIBLE);
        }

        // Fresh listeners are attached on every bind, each capturing the holder and the position
        // this row was bound with.
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDeleteItemClick(holder, position);
                }
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditItemListener != null) {
                    onEditItemListener.onEditItemClick(holder, position);
                }
            }
        });
        // The send control in the unpublished area reports "0".
        holder.ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendItemListener != null) {
                    onSendItemListener.onSendItemClick(holder, position,"0");
                }
            }
        });
        // The control in the published area reports "1", so one listener can tell the two states
        // apart.
        holder.ll_sended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendItemListener != null) {
                    onSendItemListener.onSendItemClick(holder, position,"1");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero, so RecyclerView never calls onBindViewHolder, where
        // mDatas.get would fail.
        return mDatas == null?0:mDatas.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound,
     * with no per-item diffing.
     */
    public void setDatas(List<ResearchAndStudy> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        TextView tv_modelName;
        TextView tv_semesterName;
        TextView tv_createTime;
        LinearLayout ll_delete;
        LinearLayout ll_edit;
        LinearLayout ll_send;
        LinearLayout ll_sended;
        RelativeLayout rl_unSend;
        RelativeLayout rl_sended;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            this.tv_modelName = (TextView)itemView.findViewById(R.id.tv_modelName);
            this.tv_createTime = (TextView)itemView.findViewById(R.id.tv_createTime);
            this.tv_semesterName = (TextView)itemView.findViewById(R.id.tv_semesterName);
            this.ll_delete = (LinearLayout)itemView.findViewById(R.id.ll_delete);
            this.ll_send = (LinearLayout)itemView.findViewById(R.id.ll_send);
            this.ll_edit = (LinearLayout)itemView.findViewById(R.id.ll_edit);
            this.ll_sended = (LinearLayout)itemView.findViewById(R.id.ll_sended);
            this.rl_unSend = (RelativeLayout)itemView.findViewById(R.id.rl_unSend);
            this.rl_sended = (RelativeLayout)itemView.findViewById(R.id.rl_sended);

        }
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener l){
        this.onDeleteItemListener = l;
    }

    public void setOnEditItemClickListener(OnEditItemListener l){
        this.onEditItemListener = l;
    }

    public void setOnSendItemClickListener(OnSendItemListener l){
        this.onSendItemListener = l;
    }
}
