/*
 * Lists inspection records, one fixed row layout per record, showing each record's date text and
 * whether it is a morning or a noon check. The list comes from the second constructor or setDatas,
 * and a null list shows no rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClass;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class MorningInspectCheckNoRecordAdapter extends RecyclerView.Adapter<MorningInspectCheckNoRecordAdapter.MyViewHolder> {

    private List<MorningInspectCheckClass> mDatas;
    private Context mContext;

    public MorningInspectCheckNoRecordAdapter(Context context){
        mContext = context;
    }

    public MorningInspectCheckNoRecordAdapter(Context context, List<MorningInspectCheckClass> datas){
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_morninginspectchecknorecord_class, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Rows are kept out of the recycle pool, so each holder stays with the record it was first
        // bound to while scrolling.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(mDatas.get(position));
        MorningInspectCheckClass micc = mDatas.get(position);

        // Here checkDate is shown exactly as given, with no timestamp conversion as in the other
        // check adapters.
        TextViewUtils.setText(holder.tv_time, micc.checkDate);
        // A checkType of "0" gets the morning-check label. Every other value, including null or
        // "1", gets the noon-check label.
        if ("0".equals(micc.checkType)) {
            TextViewUtils.setText(holder.tv_type, "晨检");
        } else {
            TextViewUtils.setText(holder.tv_type, "午检");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<MorningInspectCheckClass> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type,tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }
}
