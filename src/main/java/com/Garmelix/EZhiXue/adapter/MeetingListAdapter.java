/*
 * Binds a list of Meeting records to RecyclerView rows. Each row shows a title, a room, a start
 * time, two "x/total" counters and a status icon. onCreateViewHolder inflates a row and attaches a
 * single click listener to it. onBindViewHolder stores the current position as the row's tag, so
 * that listener can tell the OnRecyclerViewItemClickListener (set with setOnItemClickListener)
 * which row was tapped. setDatas swaps the whole list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Meeting;

import java.util.List;

public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MyViewHolder>{

    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows; setDatas replaces this reference
     * outright.
     */
    private List<Meeting> mDatas;
    public MeetingListAdapter(Context context, List<Meeting> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_room;
        TextView tv_time;
        TextView tv_readcount;
        TextView tv_attendcount;
        ImageView iv_tag;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView)view.findViewById(R.id.tv_title);
            tv_room = (TextView)view.findViewById(R.id.tv_room);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_readcount = (TextView)view.findViewById(R.id.tv_readcount);
            tv_attendcount = (TextView)view.findViewById(R.id.tv_attendcount);
            iv_tag = (ImageView)view.findViewById(R.id.iv_tag);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_meeting, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // The listener is created once per inflated view, not once per bind, so it cannot capture
        // a position; it reads the tag that onBindViewHolder writes on each bind instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    //注意这里使用getTag方法获取position
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set on every bind because a recycled view moves to new positions; the click listener
        // unboxes this tag as an int.
        holder.itemView.setTag(position);
        Meeting meeting = mDatas.get(position);
        holder.tv_title.setText(meeting.meet_name);
        holder.tv_room.setText(meeting.conference_name);
        holder.tv_time.setText(meeting.start_time);
        // Example: readCount 3 and total 10 display as "3/10"; the next line builds the attendance
        // counter the same way from count.
        holder.tv_readcount.setText(meeting.readCount+"/"+meeting.total);
        holder.tv_attendcount.setText(meeting.count+"/"+meeting.total);
        // Only states "0" to "3" pick an icon; any other value, including null, leaves the image
        // the view last showed.
        String state = meeting.state;
        if ("0".equals(state)){
            holder.iv_tag.setImageResource(R.mipmap.meeting_approval);
        }else if ("1".equals(state)){
            holder.iv_tag.setImageResource(R.mipmap.meeting_agree);
        }else if ("2".equals(state)){
            holder.iv_tag.setImageResource(R.mipmap.meeting_disagree);
        }else if ("3".equals(state)){
            holder.iv_tag.setImageResource(R.mipmap.meeting_cancel);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }

    /**
     * Stores the given list reference itself and redraws all rows; passing null shows an empty
     * list.
     */
    public void setDatas(List<Meeting> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
