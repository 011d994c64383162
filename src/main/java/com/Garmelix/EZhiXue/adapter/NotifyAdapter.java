package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * RecyclerView adapter for notification rows showing the title, type name and creation time of
 * each Rst.
 */
public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.MyViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private List<Rst> mDatas;
    private Context mContext;

    /**
     * mDatas stays null here, and getItemCount reports zero until setDatas supplies a list.
     */
    public NotifyAdapter(Context context) {
        mContext = context;
    }

    public NotifyAdapter( Context context, List<Rst> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_recyclerview, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        // The click listener is created once per view and takes the item from the tag, which
        // onBindViewHolder refreshes on every bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //将数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag( mDatas.get( position ) );

        Rst rst = mDatas.get( position );
        TextViewUtils.setText( holder.tv_title, rst.title );
        TextViewUtils.setText( holder.tv_type, rst.type_name);

        // The time is shown to the minute, for example "2000-01-01 08:30", with no seconds.
        TextViewUtils.setText( holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"));

    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        TextView tv_type;
        TextView tv_time;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_reason);
            tv_type =  (TextView) view.findViewById(R.id.tv_type);
            tv_time =  (TextView) view.findViewById(R.id.tv_time);

        }
    }


    /**
     * Keeps the caller's list reference and triggers a full refresh instead of per-item change
     * events.
     */
    public void setDatas(List<Rst> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst data );
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener
            ){
        mOnItemClickListener = listener;
    }
}
