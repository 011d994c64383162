package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 我的通知：全部推送消息列表，未读显示红点、需提醒显示提醒图标，点击回调所在位置
 */
public class AllNotifyAdapter extends RecyclerView.Adapter<AllNotifyAdapter.MyViewHolder> {

    private Context mContext;
    private List<Rst> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public AllNotifyAdapter(Context context, List<Rst> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_allnotify, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Rst notify = mDatas.get(position);
        TextViewUtils.setText(holder.tv_title, notify.message_title);
        TextViewUtils.setText(holder.tv_create_by, notify.createName);
        TextViewUtils.setText(holder.tv_notify_time, TimeUtils.timeStamp2Date(notify.create_date, "MM-dd HH:mm"));
        if (notify.img_name != null) {
            Context context = MyApplication.applicationContext;
            holder.iv_type.setImageResource(context.getResources().getIdentifier(notify.img_name.toLowerCase(), "mipmap", context.getPackageName()));
        }
        holder.iv_read.setVisibility("0".equals(notify.read_flag) ? View.VISIBLE : View.INVISIBLE);
        holder.iv_remind.setVisibility("1".equals(notify.pressSign) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        ImageView iv_read;
        ImageView iv_remind;
        TextView tv_title;
        TextView tv_create_by;
        TextView tv_notify_time;

        public MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_notify_type);
            iv_read = (ImageView) view.findViewById(R.id.iv_notify_read);
            iv_remind = (ImageView) view.findViewById(R.id.iv_remind);
            tv_title = (TextView) view.findViewById(R.id.tv_notify_title);
            tv_create_by = (TextView) view.findViewById(R.id.tv_notify_create_by);
            tv_notify_time = (TextView) view.findViewById(R.id.tv_notify_time);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
