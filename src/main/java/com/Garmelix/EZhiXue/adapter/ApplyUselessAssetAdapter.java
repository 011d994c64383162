package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 我的资产报废申请列表：资产名称、数量、申请时间和审核状态，点击条目查看详情
 */
public class ApplyUselessAssetAdapter extends RecyclerView.Adapter<ApplyUselessAssetAdapter.MyViewHolder> {
    private Context mContext;
    private List<AssetApply> mDatas;
    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public ApplyUselessAssetAdapter(Context mContext, List<AssetApply> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_applyasset, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        AssetApply assetApply = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, assetApply.assetName);
        TextViewUtils.setText(holder.tv_number, "数量：" + assetApply.number);
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(assetApply.apply_time, "yyyy-MM-dd HH:mm"));
        //0-申请中  1-已通过  2-未通过
        if ("0".equals(assetApply.status)) {
            holder.tv_state.setText("申请中");
        } else if ("1".equals(assetApply.status)) {
            holder.tv_state.setText("已通过");
        } else if ("2".equals(assetApply.status)) {
            holder.tv_state.setText("未通过");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<AssetApply> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_number;
        TextView tv_time;
        TextView tv_state;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
