/*
 * Shows Goods entries in a RecyclerView using the same row layout as GoodsAdapter, but fills only
 * the goods name and a short apply time. Row clicks reach an optional
 * OnRecyclerViewItemClickListener with the position that onBindViewHolder stores in the row's tag.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Goods;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class GoodsStatusAdapter extends RecyclerView.Adapter<GoodsStatusAdapter.MyViewHolder> {

    /**
     * Callback for row taps; postion is the adapter position taken from the row's tag.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }
    private List<Goods> mDatas;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_goods;
        TextView tv_goods_purpose;
        TextView tv_time;
        TextView tv_tag;

        public MyViewHolder(View view)
        {
            super(view);
            tv_goods = (TextView) view.findViewById(R.id.tv_goods);
            tv_goods_purpose = (TextView) view.findViewById(R.id.tv_goods_purpose);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

    //定义一个监听的对象
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public GoodsStatusAdapter(Context context, List<Goods> datas) {
        mDatas = datas;
        mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_goods, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Attached once per created row view, so the position has to come from the tag rather than
        // a captured variable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast needs the Integer tag that onBindViewHolder sets before a row can
                    // be tapped.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());

                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Refreshed on each bind so a recycled row reports its current position, not its previous
        // one.
        holder.itemView.setTag(position);
        Goods goods = mDatas.get(position);

        TextViewUtils.setText(holder.tv_goods,goods.goods_name);
        // Uses month-day and hour-minute only, with no year.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(goods.apply_time,"MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas==null?0:mDatas.size();
    }

    public void setDatas(List<Goods> datas){
        // Swaps the list reference and redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
