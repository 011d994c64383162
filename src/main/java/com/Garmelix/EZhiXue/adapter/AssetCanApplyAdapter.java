/*
 * Shows one swipeable row per Asset with its name, total and available count, batch and location,
 * and forwards taps on a row's apply area or QR-code icon to listeners set by the host.
 * onCreateViewHolder inflates a row and the holder looks up its views once. onBindViewHolder fills
 * the row and wires both clicks, and getItemCount sizes the list from the shared mDatas. setDatas
 * swaps that list and redraws all rows. Both listener setters are meant to be called before rows
 * can be tapped, since the click handlers call the stored listeners directly.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Asset;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class AssetCanApplyAdapter extends RecyclerView.Adapter<AssetCanApplyAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing list read by bind and count. It stays null with the one-argument constructor until
     * setDatas supplies one.
     */
    private List<Asset> mDatas;
    private OnApplyItemClickListener onApplyItemClickListener = null;
    //申请物品监听接口
    public interface OnApplyItemClickListener {
        public void onApplyItemClick(MyViewHolder myViewHolder, int position);
    }
    private OnQRCodeItemClickListener onQRCodeItemClickListener = null;
    //获取二维码监听接口
    public interface OnQRCodeItemClickListener {
        public void onQRCodeItemClick(MyViewHolder myViewHolder, int position);
    }
    /**
     * Starts with no list, so the adapter shows zero rows until setDatas is called.
     */
    public AssetCanApplyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AssetCanApplyAdapter(Context mContext, List<Asset> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder= null;
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row root's layout params apply.
        holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_assetcanapply, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //绑定数据
        holder.itemView.setTag(mDatas.get(position));
        // Stops this holder from being reused for another position, so the swipe state and click
        // listeners set below stay with this item.
        holder.setIsRecyclable(false);
        Asset asset = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, asset.assetsName);
        // Puts the total first and the available count in parentheses; assetNum 10 and canApplyNum
        // 3 show as "10（可用数量3）".
        TextViewUtils.setText(holder.tv_count, asset.assetNum+"（可用数量"+asset.canApplyNum+"）");
        TextViewUtils.setText(holder.tv_type, asset.assetBatch);
        TextViewUtils.setText(holder.tv_location, asset.location);
        // Every row gets the same swipe setup: iOS mode and left swipe on, then swiping enabled.
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);
        //添加监听事件
        holder.rv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the holder and the position captured when this row was bound.
                onApplyItemClickListener.onApplyItemClick(holder, position);
            }
        });
        holder.iv_preQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQRCodeItemClickListener.onQRCodeItemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of being dereferenced.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tv_name;
        TextView tv_count;
        TextView tv_type;
        TextView tv_location;
        ImageView iv_preQRCode;
        RelativeLayout rv_apply;
        public MyViewHolder(View view) {
            super(view);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_count = (TextView)view.findViewById(R.id.tv_count);
            tv_type = (TextView)view.findViewById(R.id.tv_type);
            tv_location = (TextView)view.findViewById(R.id.tv_location);
            iv_preQRCode = (ImageView) view.findViewById(R.id.iv_preQRCode);
            rv_apply = (RelativeLayout) view.findViewById(R.id.rv_apply);
        }
    }
    /**
     * 提供一个set方法，可以更新mDatas这个数据
     */
    public void setDatas(List<Asset> datas) {
        // Replaces the list reference, not its contents, then rebinds every visible row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    /**
     * 申请物品点击事件监听
     */
    public void setOnApplyItemClickListener(OnApplyItemClickListener onApplyItemClickListener) {
        this.onApplyItemClickListener = onApplyItemClickListener;
    }
    /**
     * 获取二维码点击事件监听
     */
    public void setOnQRCodeItemClickListener(OnQRCodeItemClickListener onQRCodeItemClickListener) {
        this.onQRCodeItemClickListener = onQRCodeItemClickListener;
    }
}
