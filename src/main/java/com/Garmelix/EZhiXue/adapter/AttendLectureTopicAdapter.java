/*
 * Shows lecture topics as swipeable rows and reports a tap on a row's add area to a host listener
 * with the row's position. onCreateViewHolder inflates the row, onBindViewHolder sets the topic
 * text and wires the click, and getItemCount counts the shared list. setDatas swaps that list and
 * redraws. The add listener has to be set before rows are tapped.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AttendLectureTopic;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class AttendLectureTopicAdapter extends RecyclerView.Adapter<AttendLectureTopicAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Row data. It remains null after the one-argument constructor until setDatas runs.
     */
    private List<AttendLectureTopic> mDatas;
    private OnAddItemClickListener onAddItemClickListener = null;
    //添加选中项监听接口
    public interface OnAddItemClickListener {
        public void onAddItemClick(MyViewHolder myViewHolder, int position);
    }

    /**
     * Starts without data, so no rows are shown until setDatas.
     */
    public AttendLectureTopicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AttendLectureTopicAdapter(Context mContext, List<AttendLectureTopic> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder= null;
        holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_attendlecturetopic, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //绑定数据
        holder.itemView.setTag(mDatas.get(position));
        // Marks the holder non-recyclable so this row's swipe state and click listener stay with
        // this topic.
        holder.setIsRecyclable(false);
        AttendLectureTopic topic = mDatas.get(position);
        // Sets the text directly, unlike the other adapters that go through TextViewUtils.
        holder.tv_topicn.setText(topic.topic);
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);
        //添加监听事件
        holder.rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time to the host.
                onAddItemClickListener.onAddItemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null list means zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topicn;
        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout rl_add;
        public MyViewHolder(View view) {
            super(view);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_topicn = (TextView) view.findViewById(R.id.tv_topicn);
            rl_add = (RelativeLayout)view.findViewById(R.id.rl_add);
        }
    }
    /**
     * 提供一个set方法，可以更新mDatas这个数据
     */
    public void setDatas(List<AttendLectureTopic> datas) {
        this.mDatas = datas;
        // Swaps the list reference and rebinds all rows.
        notifyDataSetChanged();
    }
    /**
     * 添加选中项点击事件监听
     */
    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener) {
        this.onAddItemClickListener = onAddItemClickListener;
    }
}
