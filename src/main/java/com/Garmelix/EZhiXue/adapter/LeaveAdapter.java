/*
 * Lists Leave requests as RecyclerView rows showing the reason, a formatted time and a leave-type
 * name. onCreateViewHolder inflates items_leave and attaches one click handler per row view. That
 * handler reads the Leave stored in itemView's tag by the latest onBindViewHolder, so a click
 * reports the record currently shown. onBindViewHolder picks between two timestamp fields and maps
 * a numeric leaveType code to a Chinese label. setDatas swaps the list reference and redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Leave;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Optional: clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //类似于ListView adapter内部的数据
    private List<Leave> mDatas;
    //构造函数必须传入该数据
    public LeaveAdapter(Context context, List<Leave> list){
        // A null list gives 0 rows.
        mDatas = list;
        mContext = context;
    }
    //方法②
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给item赋局创建并布属ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_leave,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        //注册点击事件监听
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处进行监听判断。当mOnItemClickListener不为空才能执行。点击后回调，将此View和携带的数据传递。
                if(mOnItemClickListener!=null){
                    // The record comes from the tag at click time, matching the latest bind of
                    // this reused view.
                    mOnItemClickListener.onItemClick(v,(Leave)v.getTag());
                }
            }
        });
        return viewHolder;
    }
    //方法③
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //绑定数据之前，把数据集传递到holder里面，即点击item就能获取到数据
        holder.itemView.setTag(mDatas.get(position));
        //绑定数据

        Leave leave = mDatas.get(position);

        TextViewUtils.setText(holder.tv_content,leave.reason);
        // createDate is used when present, and createTime is the fallback when it is null. Both
        // are formatted as full date with 24-hour time, for example 2019-03-03 14:05.
        if(leave.createDate != null){
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(leave.createDate, "yyyy-MM-dd HH:mm"));
        }else{
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date( leave.createTime, "yyyy-MM-dd HH:mm"));
        }

        // tv_type is cleared first, and a null leaveType ends binding with it left empty.
        holder.tv_type.setText("");
        if(leave.leaveType == null){
            return;
        }



        // leaveType is parsed with Integer.valueOf, so a non-numeric string throws
        // NumberFormatException. Codes 0 to 7 map to a label: 0 compensatory time off, 1 personal,
        // 2 sick, 3 marriage, 4 official, 5 maternity, 6 bereavement, 7 temporary leave. For
        // example, "2" shows 病假. Any other number leaves tv_type empty.
        switch (Integer.valueOf(leave.leaveType)){
            case 0:
                TextViewUtils.setText(holder.tv_type,"调休");
                break;
            case 1:
                TextViewUtils.setText(holder.tv_type,"事假");
                break;
            case 2:
                TextViewUtils.setText(holder.tv_type,"病假");
                break;
            case 3:
               TextViewUtils.setText(holder.tv_type,"婚假");
                break;
            case 4:
                TextViewUtils.setText(holder.tv_type,"公假");
                break;
            case 5:
                TextViewUtils.setText(holder.tv_type,"产假");
                break;
            case 6:
                TextViewUtils.setText(holder.tv_type,"丧假");
                break;
            case 7:
                TextViewUtils.setText(holder.tv_type,"临时请假");
                break;

        }

    }
    //方法①
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas== null ? 0 : mDatas.size();
    }
    //自定义方法。
    public void setDatas(List<Leave> datas){
        // Replaces the reference rather than copying, then rebinds every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    //自定义方法，设置条目点击监听。
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches the reason, type and time text views of an inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_type;
        TextView tv_time;

        public MyViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }

    }

    /**
     * Receives the tapped row's view and its Leave record.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,Leave data);
    }


}
