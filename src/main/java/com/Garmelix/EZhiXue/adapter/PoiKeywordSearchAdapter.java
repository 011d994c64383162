/*
 * Lists location search results (PoiAddressBean) in a RecyclerView. Each row shows detailAddress
 * as its name line and text as its address line. Each row's click handler is attached once, when
 * the row is created, and reads the row's position from the view's tag, which onBindViewHolder
 * writes on every bind. The listener receives the view and that position and must look up the item
 * itself.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 位置搜索结果：地点名称（detailAddress）和地址（text），点击一行回调 OnRecyclerViewItemClickListener
 */
public class PoiKeywordSearchAdapter extends RecyclerView.Adapter<PoiKeywordSearchAdapter.MyViewHolder> {

    private Context mContext;
    private List<PoiAddressBean> mDatas;
    /**
     * Stays null until setOnItemClickListener is called. While it is null, taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public PoiKeywordSearchAdapter(Context context, List<PoiAddressBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the list and rebinds every row, which also rewrites each row's position tag to
     * match the new list.
     */
    public void setDatas(List<PoiAddressBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_poikeywordsearch, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast unboxes the Integer tag that onBindViewHolder stored, and it
                    // depends on the row having been bound.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rewritten on every bind, so a recycled row reports its current position rather than an
        // earlier one.
        holder.itemView.setTag(position);
        PoiAddressBean bean = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, bean.detailAddress);
        TextViewUtils.setText(holder.tv_address, bean.text);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero results, so no row is bound against it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_address;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
        }
    }
}
