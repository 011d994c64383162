/*
 * Binds a list of AssetApply records to RecyclerView rows showing name, formatted apply time,
 * quantity and a status label, and forwards row taps to an optional listener with the holder and
 * position. The quantity-and-status step is a protected hook, so subclasses can show other fields
 * and status sets while sharing the row layout, binding of the other fields and the click
 * handling. setDatas swaps the list and refreshes every row.
 */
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
 * 我的资产领用申请列表：资产名称、申请数量、申请时间和审核状态，点击条目查看详情
 */
public class ApplyCollarAssetAdapter extends RecyclerView.Adapter<ApplyCollarAssetAdapter.MyViewHolder> {
    private Context mContext;
    private List<AssetApply> mDatas;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public ApplyCollarAssetAdapter(Context mContext, List<AssetApply> mDatas) {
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
        // apply_time is a timestamp rendered to the minute with the yyyy-MM-dd HH:mm pattern.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(assetApply.apply_time, "yyyy-MM-dd HH:mm"));
        bindNumberAndState(holder, assetApply);
        // The listener is reattached on every bind, so the captured position matches the record
        // currently bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    /** 申请数量和审核状态：0-申请  1-领用完成  2-申请未通过  3-审核已通过 */
    protected void bindNumberAndState(MyViewHolder holder, AssetApply assetApply) {
        TextViewUtils.setText(holder.tv_number, "申请数量：" + assetApply.apply_num);
        // A status outside 0 to 3 sets no text, leaving whatever tv_state already showed.
        if ("0".equals(assetApply.status)) {
            holder.tv_state.setText("申请中");
        } else if ("1".equals(assetApply.status)) {
            holder.tv_state.setText("已通过");
        } else if ("2".equals(assetApply.status)) {
            holder.tv_state.setText("未通过");
        } else if ("3".equals(assetApply.status)) {
            holder.tv_state.setText("已通过(待确认)");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list reference rather than a copy and redraws all rows.
     */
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
