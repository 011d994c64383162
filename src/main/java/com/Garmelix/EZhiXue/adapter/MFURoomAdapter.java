/*
 * Lists rooms by name in a RecyclerView, one text row per Room. The first list comes through the
 * constructor and can later be swapped with setDatas, which refreshes every row at once.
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

public class MFURoomAdapter extends RecyclerView.Adapter<MFURoomAdapter.ScrollViewHolder>{
    private Context context;

    public MFURoomAdapter(Context context, List<Room> datas){
        this.context=context;
        this.datas=datas;
    }
    /**
     * Replaces the list reference and rebinds all rows. A null list is allowed and yields an empty
     * view through getItemCount.
     */
    public void setDatas(List<Room> datas){
        this.datas=datas;
        this.notifyDataSetChanged();
    }
    private List<Room> datas;

    @NonNull
    @Override
    public MFURoomAdapter.ScrollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_mfu_room, parent, false);
        return new ScrollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScrollViewHolder holder, int position) {
        holder.tv_room.setText(datas.get(position).roomName);
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be built or reset with no data without failing during
        // the RecyclerView's layout pass, and it keeps onBindViewHolder from ever being asked for
        // a row.
        return datas==null?0:datas.size();
    }

    class ScrollViewHolder extends RecyclerView.ViewHolder {
        TextView tv_room;
        public ScrollViewHolder(@NonNull View view) {
            super(view);
            tv_room = (TextView) view.findViewById(R.id.tv_room);
        }
    }
}
