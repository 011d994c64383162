/*
 * Lists module groups, each row showing a group name above a NoScrollGridView of that group's
 * modules. On every bind, onBindViewHolder builds a fresh ModularChildrenAdapter for the group's
 * models. It also routes grid taps to the OnChildrenItemClickListener with the group position and
 * the tapped cell index. A caller can therefore look up the module as
 * mDatas.get(parentPosition).models.get(childrenPosition). setDatas replaces the group list and
 * redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Modular;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

public class ModularGroupAdapter extends RecyclerView.Adapter<ModularGroupAdapter.MyViewHolder>{

    /**
     * Must be set before any grid cell can be tapped, because the grid click handler calls it with
     * no null check.
     */
    private OnChildrenItemClickListener mOnItemClickListener = null;
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Modular> mDatas;
    public ModularGroupAdapter(Context context, List<Modular> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        NoScrollGridView gv_module;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            gv_module = (NoScrollGridView)view.findViewById(R.id.gv_module);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_modular_group, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Modular modular = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name,modular.modularName);
        // A grid adapter is set only for groups with at least one module. A null or empty models
        // list clears the grid's adapter and click listener.
        if(modular.models != null && modular.models.size()>0){
            // A new child adapter on each bind keeps the grid in step with this group's models,
            // even when the row was recycled from another group.
            ModularChildrenAdapter adapter = new ModularChildrenAdapter(mContext,modular.models);
            holder.gv_module.setAdapter(adapter);
            // The transparent selector means tapped cells show no highlight.
            holder.gv_module.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder.gv_module.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the cell index in the grid, which matches the models list index; for
                    // example, tapping the third cell of the second group gives parentPosition 1
                    // and childrenPosition 2.
                    mOnItemClickListener.onChildrenItemClick(holder,position,i);
                }
            });
        }else{
            holder.gv_module.setAdapter(null);
            holder.gv_module.setOnItemClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }

    /**
     * Stores the given list reference and redraws every group.
     */
    public void setDatas(List<Modular> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnChildrenItemClickListener{
        void onChildrenItemClick(MyViewHolder holder, int parentPosition, int childrenPosition);
    }

    public void setOnChildrenItemClickListener(OnChildrenItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
