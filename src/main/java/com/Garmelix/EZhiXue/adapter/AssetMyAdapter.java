/*
 * Lists the user's own assets as swipeable rows with name, repair date, batch and number, each
 * with a report-damage button and a hand-in button. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it and wires the two buttons. Each button calls its host listener and
 * then redraws the whole list, so changes the listener makes to the shared list show up at once.
 * setDatas replaces that list, and getItemCount treats a null list as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Asset;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class AssetMyAdapter extends RecyclerView.Adapter<AssetMyAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Shared list used by bind and count. It is null after the one-argument constructor until
     * setDatas runs.
     */
    private List<Asset> mDatas;
    private OnUselessItemListener onUselessItemClick = null;
    //报损监听接口
    public interface OnUselessItemListener {
        public void onUselessItemClick(MyViewHolder myViewHolder, int position);
    }
    private OnHandInItemClickListener onHandInItemClickListener = null;
    //交回监听接口
    public interface OnHandInItemClickListener {
        public void onHandInItemClick(MyViewHolder myViewHolder, int position);
    }
    /**
     * Creates the adapter without data; the list is empty until setDatas provides one.
     */
    public AssetMyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AssetMyAdapter(Context mContext, List<Asset> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder= null;
        // Inflates without attaching; RecyclerView adds the row to parent itself.
        holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_myasset, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //绑定数据
        holder.itemView.setTag(mDatas.get(position));
        // Keeps this holder bound to one item so its swipe menu state is not carried to another
        // position.
        holder.setIsRecyclable(false);
        Asset asset = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, asset.assetsName);
        // Formats the repair_date timestamp as a day only, e.g. "2019-03-05"-style output with no
        // time part.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(asset.repair_date,"yyyy-MM-dd"));
        TextViewUtils.setText(holder.tv_type, asset.assetBatch);
        TextViewUtils.setText(holder.tv_number, asset.number);
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);
        //添加监听事件
        holder.btnUseless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bind-time position to the host, which is expected to update the data.
                onUselessItemClick.onUselessItemClick(holder, position);
                // Rebinds all rows after the callback so any removal or change the listener made
                // to mDatas is shown.
                notifyDataSetChanged();
            }
        });
        holder.btnHandIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandInItemClickListener.onHandInItemClick(holder, position);
                // Same full refresh as the damage button, after the hand-in listener has run.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tv_name;
        TextView tv_number;
        TextView tv_type;
        TextView tv_time;
        Button btnUseless;
        Button btnHandIn;
        public MyViewHolder(View view) {
            super(view);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_number = (TextView)view.findViewById(R.id.tv_number);
            tv_type = (TextView)view.findViewById(R.id.tv_type);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            btnUseless = (Button) view.findViewById(R.id.btnUseless);
            btnHandIn = (Button) view.findViewById(R.id.btnHandIn);
        }
    }
    /**
     * 提供一个set方法，可以更新mDatas这个数据
     */
    public void setDatas(List<Asset> datas) {
        // Stores the caller's list reference and redraws every row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    /**
     * 交回按钮点击事件监听
     */
    public void setOnHandInItemClickListener(OnHandInItemClickListener onHandInItemClickListener) {
        this.onHandInItemClickListener = onHandInItemClickListener;
    }
    /**
     * 报损按钮点击事件监听
     */
    public void setOnUselessItemClickListener(OnUselessItemListener onUselessItemClick) {
        this.onUselessItemClick = onUselessItemClick;
    }
}
