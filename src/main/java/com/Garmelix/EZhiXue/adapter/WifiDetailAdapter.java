/*
 * Shows Wi-Fi entries read-only, using the items_timesectiondetail row layout: tv_name holds the
 * Wi-Fi name and tv_timeSection holds the IP. Rows have no listeners. setDatas replaces the list
 * and redraws every row, and a null list shows no rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class WifiDetailAdapter extends RecyclerView.Adapter<WifiDetailAdapter.MyViewHolder> {

    private Context mContext;
    private List<WifiBean> mDatas;


    public WifiDetailAdapter(Context context, List<WifiBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_timesectiondetail, parent, false);
        MyViewHolder holder = new MyViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads the entry for this position on every bind; nothing is cached in the holder.
        WifiBean wifiBean = mDatas.get(position);

        TextViewUtils.setText(holder.tv_name, wifiBean.wifi_name);// wifi名称

        // The layout's time-section text view is used here to display the IP address.
        TextViewUtils.setText(holder.tv_timeSection, wifiBean.wifi_ip);// wifi的ip
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mDatas == null) ? 0 : mDatas.size();
    }

    public void setDatas(List<WifiBean> mDatas) {
        // Replaces the list reference and redraws all rows.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_timeSection;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_timeSection = (TextView) view.findViewById(R.id.tv_timeSection);

        }
    }


}
