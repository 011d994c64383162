/*
 * Shows a list of certificate entries in a RecyclerView, one layout row per item. Each row's
 * ll_certificates view reports taps to an OnItemListener supplied through setOnItemClickListener,
 * passing along the tapped holder and its bound position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectCertificates;

import java.util.List;

/**
 * 证件类型列表
 */
public class LunchProjectCertificatesAdapter extends RecyclerView.Adapter<LunchProjectCertificatesAdapter.MyViewHolder> {

    /**
     * Backing list, which may be null. setDatas replaces it and redraws every row.
     */
    private List<LunchProjectCertificates> mDatas;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called. Until then, taps do nothing.
     */
    private OnItemListener onItemListener = null;

    public LunchProjectCertificatesAdapter(Context context, List<LunchProjectCertificates> mDatas) {
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_certificates,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        LunchProjectCertificates lunchProjectCertificates = mDatas.get(position);
        // The listener field is read at click time rather than at bind time, so a listener set
        // after rows are bound still gets their clicks. The position passed on is the one captured
        // when the row was bound.
        holder.ll_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<LunchProjectCertificates> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout ll_certificates;

        public MyViewHolder(View view) {
            super(view);

            ll_certificates = view.findViewById(R.id.ll_certificates);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(LunchProjectCertificatesAdapter.MyViewHolder holder, int position);
    }
}
