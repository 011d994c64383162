/*
 * Lists Rst homework records as RecyclerView rows showing a title, a class and a release time.
 * Each row view gets its click handler once, in onCreateViewHolder. onBindViewHolder then stores
 * the current Rst as the row's tag, so a click hands the listener whichever record the reused view
 * is showing at that moment. setDatas swaps the list reference and redraws.
 */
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

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Optional: clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //类似于ListView adapter内部的数据
    private List<Rst> mDatas;
    //构造函数必须传入该数据
    public HomeworkAdapter(Context context,List<Rst> list){
        // The list may be null, in which case getItemCount reports no rows.
        mDatas = list;
        mContext = context;
    }
    //方法②
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给item赋局创建并布属ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_homework,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        //注册点击事件监听
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处进行监听判断。当mOnItemClickListener不为空才能执行。点击后回调，将此View和携带的数据传递。
                if(mOnItemClickListener!=null){
                    // The record is read from the tag at click time rather than captured here,
                    // because the same view is rebound to other records while scrolling.
                    mOnItemClickListener.onItemClick(v,(Rst)v.getTag());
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

        Rst rst = mDatas.get(position);

        // Joins four parts with no separators: the creation date as month and day (written with
        // the 月 and 号 characters), the week field, the subject name, and the word for homework.
        TextViewUtils.setText(holder.tv_title, TimeUtils.timeStamp2Date(rst.createDate, "MM月dd号")+rst.week+rst.subjectName+"作业");
        TextViewUtils.setText(holder.tv_class, rst.gradeName+rst.className);
        // This column shows releaseTime as month-day and 24-hour time, not the creation date used
        // in the title.
        TextViewUtils.setText(holder.tv_finishTime, TimeUtils.timeStamp2Date(rst.releaseTime, "MM-dd HH:mm"));

    }
    //方法①
    @Override
    public int getItemCount() {
        // A null list yields 0 rows.
        return mDatas== null ? 0 : mDatas.size();
    }
    //自定义方法。
    public void setDatas(List<Rst> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    //自定义方法，设置条目点击监听。
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches the three text views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_class;
        TextView tv_finishTime;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_finishTime = (TextView) view.findViewById(R.id.tv_finishTime);
        }

    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,Rst data);
    }


}
