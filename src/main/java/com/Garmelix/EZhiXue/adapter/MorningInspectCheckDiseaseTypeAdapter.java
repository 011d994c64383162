/*
 * Lists disease types with a name, a count and an optional colored tag, and reports a tap on a
 * whole row to a registered listener. The click handler is attached once per created view and
 * reads the position from the view's tag, which each bind refreshes. As a result, a reused view
 * always reports the position of the item it currently shows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class MorningInspectCheckDiseaseTypeAdapter extends RecyclerView.Adapter<MorningInspectCheckDiseaseTypeAdapter.MyViewHolder> {
    private List<DiseaseType> mDatas;
    private Context mContext;
    /**
     * Optional; a row tap does nothing until a listener is registered.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public MorningInspectCheckDiseaseTypeAdapter(Context mContext, List<DiseaseType> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_hdi_type, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The handler reads the position from the tag when the click happens, so the cast depends
        // on onBindViewHolder having stored an Integer position in the tag first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        DiseaseType diseaseType = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name,diseaseType.name);
        TextViewUtils.setText(holder.tv_count,diseaseType.count);
        // colorId is passed to setBackgroundColor as a color value, not a resource id. A value of
        // 0 hides the tag, and any nonzero value, for example opaque red 0xFFFF0000, colors it and
        // shows it.
        if(diseaseType.colorId==0){
            // Visibility is set in both branches so a reused holder never keeps the previous
            // item's tag state.
            holder.tv_tag.setVisibility(View.GONE);
        }else {
            holder.tv_tag.setBackgroundColor(diseaseType.colorId);
            holder.tv_tag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<DiseaseType> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tag;
        TextView tv_name;
        TextView tv_count;
        public MyViewHolder(View view) {
            super(view);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
        }
    }
}
