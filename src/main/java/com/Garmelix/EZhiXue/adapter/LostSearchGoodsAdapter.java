/*
 * Feeds a RecyclerView with LostSearchGoods entries, each drawn as a card whose caption and
 * background colour depend on the entry's type. Clicks on either the row view or its card are
 * forwarded to one optional OnRecyclerViewItemClickListener together with the row's position.
 * onBindViewHolder stores the position in the row's tag, and the row click handler created in
 * onCreateViewHolder reads it back, so a row must be bound before it is clicked.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LostSearchGoods;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class LostSearchGoodsAdapter extends RecyclerView.Adapter<LostSearchGoodsAdapter.MyViewHolder> {
    private List<LostSearchGoods> mDatas;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public LostSearchGoodsAdapter(Context context, List<LostSearchGoods> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets RecyclerView add the view itself while
        // the row still gets the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lostsearchgoods, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        //將创建的View注册点击事件
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取position
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Type "1" gives the blue found-item caption and "2" the orange lost-item caption; any
        // other type sets nothing, so a reused holder keeps its earlier text and colour. The
        // caption text is fixed and not taken from the entry.
        String type = mDatas.get(position).type;
        //失物招领
        if ("1".equals(type)) {
            TextViewUtils.setText(holder.tv_describe, "失物招领：在学校大门口丢了一个包");
            holder.tv_describe.setBackgroundColor(mContext.getResources().getColor(R.color.primaryColor_blue));
        }
        //寻物启事
        else if ("2".equals(type)) {
            TextViewUtils.setText(holder.tv_describe, "寻物启事：在学校大门口丢了一个包");
            holder.tv_describe.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
        }

        // This listener captures the position at bind time, the same value written to the tag
        // above, so both click paths report the same index until the row is bound again.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_describe;
        CardView cv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            cv = (CardView) itemView.findViewById(R.id.cv);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<LostSearchGoods> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
