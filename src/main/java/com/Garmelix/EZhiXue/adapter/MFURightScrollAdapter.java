/*
 * Shows one row per Room in a RecyclerView, each row a single text label saying whether that room
 * is booked. The list arrives after construction through setDatas, which swaps the reference and
 * triggers a full rebind. Until then the adapter reports zero items.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Room;

import java.util.List;

public class MFURightScrollAdapter extends RecyclerView.Adapter<MFURightScrollAdapter.ScrollViewHolder>{
    private Context context;
    private List<Room> rightDatas;
    public MFURightScrollAdapter(Context context){
        this.context=context;
    }
    /**
     * Replaces the whole list and redraws every row, so callers pass a new or fully updated list
     * rather than relying on per-item change events.
     */
    public void setDatas(List<Room> rightDatas){
        this.rightDatas=rightDatas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MFURightScrollAdapter.ScrollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_mfu_scroll, parent, false);
        return new ScrollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScrollViewHolder holder, int position) {
        // Only a flag of exactly "0" counts as unbooked; any other value, null included, shows the
        // booked label. Calling equals on the literal keeps a null flag from throwing.
        if ("0".equals(rightDatas.get(position).flag)){
            holder.mTvScrollItem.setText("未预约");
        }else{
            holder.mTvScrollItem.setText("已预约");
        }
    }

    @Override
    public int getItemCount() {
        return rightDatas==null?0:rightDatas.size();
    }

    class ScrollViewHolder extends RecyclerView.ViewHolder {
        TextView mTvScrollItem;
        public ScrollViewHolder(@NonNull View view) {
            super(view);
            mTvScrollItem = (TextView) view.findViewById(R.id.tv_right_scroll);
        }
    }
}
