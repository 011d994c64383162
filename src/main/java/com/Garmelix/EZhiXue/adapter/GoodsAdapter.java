/*
 * Shows Goods applications in a RecyclerView. Each row has the name, purpose, apply time, and a
 * status tag coloured by the status code. A single click listener is attached to each row view
 * when it is created. At click time it reads the row position from the view tag, which
 * onBindViewHolder sets, and passes it to an optional OnRecyclerViewItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Goods;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.MyViewHolder> {

    /**
     * Callback for row taps; postion is the adapter position stored in the row's tag at bind time.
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

    public GoodsAdapter(Context context, List<Goods> datas) {
        mDatas = datas;
        mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_goods, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The listener is created once per row view, not once per bind, so it reads the position
        // from the tag instead of capturing one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Relies on onBindViewHolder having set an Integer tag first; the unboxing
                    // cast would fail on a view that was never bound.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());

                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Must be set on every bind, because a recycled view otherwise keeps the previous row's
        // position and reports the wrong item.
        holder.itemView.setTag(position);
        Goods goods = mDatas.get(position);

        TextViewUtils.setText(holder.tv_goods,goods.goods_name);
        TextViewUtils.setText(holder.tv_goods_purpose,goods.goods_purpose);
        // The apply time is formatted with the full date and minutes.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(goods.apply_time,"yyyy-MM-dd HH:mm"));
        String status = goods.status;

        // Status "0", "1" and "2" each show the tag with its own label and background (pending,
        // approved, rejected). Any other value, including null, hides the tag and clears its text.
        if("0".equals(status)) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText("待审核");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_on));
        }else if("1".equals(status)) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText("已通过");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_success));
        }else if("2".equals(status)) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_fail));
            holder.tv_tag.setText("未通过");
        }else {
            holder.tv_tag.setVisibility(View.GONE);
            TextViewUtils.setText(holder.tv_tag,"");
        }

        // A non-empty type hides the tag whatever the status, so status "1" with a set type shows
        // no tag.
        if(!TextUtils.isEmpty(goods.type)) {
            holder.tv_tag.setVisibility(View.GONE);
            TextViewUtils.setText(holder.tv_tag,"");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mDatas==null?0:mDatas.size();
    }

    public void setDatas(List<Goods> datas){
        // Replaces the list reference and redraws all rows.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
