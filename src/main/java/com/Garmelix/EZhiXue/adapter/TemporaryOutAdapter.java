/*
 * Shows TemOutside records with their reason, creation time, review status and return status. One
 * click listener is attached to each row view when the view is created. Binding stores the current
 * position in the row's tag, and the click reads that tag back, so a single listener serves
 * whatever item a recycled row currently shows. Clicks go to an optional
 * OnRecyclerViewItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TemOutside;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class TemporaryOutAdapter extends RecyclerView.Adapter<TemporaryOutAdapter.MyViewHolder> {


    private List<TemOutside> mDatas;
    private Context mContext;

    public TemporaryOutAdapter(Context context, List<TemOutside> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_temporaryout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // This listener is created once per view, not per bind. It depends on onBindViewHolder
        // having stored an Integer position in the tag, which the cast unboxes.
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
        // Must happen on every bind, because the listener created in onCreateViewHolder reads this
        // tag to find the tapped position.
        holder.itemView.setTag(position);
        TemOutside temOutside = mDatas.get(position);
        TextViewUtils.setText(holder.tv_reason, temOutside.apply_reason);
        // create_time is formatted by TimeUtils with a four-digit year, month, day, and a 24-hour
        // hour and minute.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(temOutside.create_time, "yyyy-MM-dd HH:mm"));
        String status = temOutside.status;
        // Each of the status codes "0", "1" and "2" sets its own label and a matching background
        // drawable and makes the status view visible.
        if ("0".equals(status)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("待审核");
            holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_on));
        } else if ("1".equals(status)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("已通过");
            holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_success));
        } else if ("2".equals(status)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_fail));
            holder.tv_status.setText("未通过");
        }
        String confirm_status = temOutside.confirm_status;
        // The return-to-school state uses its own codes, "0" and "1", each mapped to a fixed
        // label.
        if ("0".equals(confirm_status)) {
            holder.tv_confirmStatus.setText("未归校");
        } else if ("1".equals(confirm_status)) {
            holder.tv_confirmStatus.setText("已归校");
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_reason;
        TextView tv_time;
        TextView tv_status;
        TextView tv_confirmStatus;

        public MyViewHolder(View view) {
            super(view);
            tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_confirmStatus = (TextView) view.findViewById(R.id.tv_confirmStatus);
        }
    }

    public void setDatas(List<TemOutside> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }


    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
