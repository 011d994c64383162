/*
 * Binds a list of Rst daily attendance records to RecyclerView rows. Each row shows week and date,
 * the address, four sign-in/sign-out times and a status icon. onCreateViewHolder attaches one
 * click listener per row view, and onBindViewHolder stores the bound Rst in that view's tag, so a
 * click reports the record the row shows now even after recycling. setDatas swaps the list and
 * refreshes, and a null list counts as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.MyViewHolder> {
    private List<Rst> mDatas;
    private Context mContext;
    private boolean status, isDoing;

    public SignInAdapter(Context context, List<Rst> data) {
        mDatas = data;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_signin, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // The listener is made once per created view and reads the tag only at click time, so it
        // follows whichever record was last bound to this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag must be set on every bind. Without it, a recycled row would report the record it
        // showed before.
        holder.itemView.setTag(mDatas.get(position));
        Rst sign = mDatas.get(position);

        holder.tv_time.setText(sign.week + "/" + sign.sign_date);
        holder.tv_position.setText(sign.address);

        // A missing time is detected by null here, showing the red "未签到"/"未签退" text. An empty but
        // non-null string passes this check and is formatted, yet still counts as missing in the
        // status icon test below.
        if (sign.morning_sign_startDate != null) {
            holder.tv_ASTime.setText(TimeUtils.timeStamp2Date(sign.morning_sign_startDate, "HH:mm"));
            holder.tv_ASTime.setTextColor(mContext.getResources().getColor(R.color.top_bar_normal_bg));
        } else {
            holder.tv_ASTime.setText("未签到");
            holder.tv_ASTime.setTextColor(mContext.getResources().getColor(R.color.red_color));
        }
        if (sign.noon_sign_endDate != null) {
            holder.tv_AETime.setText(TimeUtils.timeStamp2Date(sign.noon_sign_endDate, "HH:mm"));
            holder.tv_AETime.setTextColor(mContext.getResources().getColor(R.color.top_bar_normal_bg));
        } else {
            holder.tv_AETime.setText("未签退");
            holder.tv_AETime.setTextColor(mContext.getResources().getColor(R.color.red_color));
        }
        if (sign.pm_sign_startDate != null) {
            holder.tv_PSTime.setText(TimeUtils.timeStamp2Date(sign.pm_sign_startDate, "HH:mm"));
            holder.tv_PSTime.setTextColor(mContext.getResources().getColor(R.color.top_bar_normal_bg));
        } else {
            holder.tv_PSTime.setText("未签到");
            holder.tv_PSTime.setTextColor(mContext.getResources().getColor(R.color.red_color));
        }
        if (sign.night_sign_endDate != null) {
            holder.tv_PETime.setText(TimeUtils.timeStamp2Date(sign.night_sign_endDate, "HH:mm"));
            holder.tv_PETime.setTextColor(mContext.getResources().getColor(R.color.top_bar_normal_bg));
        } else {
            holder.tv_PETime.setText("未签退");
            holder.tv_PETime.setTextColor(mContext.getResources().getColor(R.color.red_color));
        }
        // Flag "1" hides the icon. Any other flag shows the abnormal icon if any of the four times
        // is null or empty, and the normal icon only when all four are present.
        if ("1".equals(sign.flag)) {
            holder.iv_status.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(sign.morning_sign_startDate) || TextUtils.isEmpty(sign.noon_sign_endDate) || TextUtils.isEmpty(sign.pm_sign_startDate) || TextUtils.isEmpty(sign.night_sign_endDate)) {
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.mipmap.sign_abnormal);
            } else {
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.mipmap.sign_normal);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the adapter can exist before data arrives.
        return (mDatas == null) ? 0 : mDatas.size();
    }


    /**
     * Stores the given list reference without copying and redraws every row. null is accepted and
     * shows an empty list.
     */
    public void setDatas(List<Rst> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's widgets once when the holder is created, so binding only sets their
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_position;
        ImageView iv_status;
        TextView tv_ASTime;
        TextView tv_AETime;
        TextView tv_PSTime;
        TextView tv_PETime;

        public MyViewHolder(View view) {
            super(view);

            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_position = (TextView) view.findViewById(R.id.tv_position);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv_ASTime = (TextView) view.findViewById(R.id.tv_ASTime);
            tv_AETime = (TextView) view.findViewById(R.id.tv_AETime);
            tv_PSTime = (TextView) view.findViewById(R.id.tv_PSTime);
            tv_PETime = (TextView) view.findViewById(R.id.tv_PETime);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called. Clicks made before then are ignored by
     * the null check in the row listener.
     */
    private SignInAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row view and the Rst taken from its tag.
         */
        void onItemClick(View view, Rst data);
    }

    public void setOnItemClickListener(SignInAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
