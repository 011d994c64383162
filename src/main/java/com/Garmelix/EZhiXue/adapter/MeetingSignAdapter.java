/*
 * Renders sign records for a meeting: a user name, an avatar loaded by Glide with
 * GlideCircleTransform, a time label and a sign time. The flag field chooses the label text.
 * sign_flag decides whether a formatted timestamp or the "未签" (not signed) text is shown. The
 * adapter has no click handling; setDatas replaces the list and redraws.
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
import com.Garmelix.EZhiXue.bean.MeetingSign;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MeetingSignAdapter extends RecyclerView.Adapter<MeetingSignAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * The empty list is overwritten by the constructor argument, which may be null; getItemCount
     * treats null as zero rows.
     */
    private List<MeetingSign> mDatas = new ArrayList<>();

    public MeetingSignAdapter(Context mContext, List<MeetingSign> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_photo;
        TextView tv_name,tv_time,tv_timeName;
        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView)view.findViewById(R.id.iv_photo);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_timeName = (TextView)view.findViewById(R.id.tv_timeName);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_meetingsign, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag holds the MeetingSign object itself, not its position.
        holder.itemView.setTag(mDatas.get(position));
        MeetingSign meetingsign = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name,meetingsign.user_name);
        // usericon is shown while the photo loads and again if loading fails.
        Glide.with(mContext).load(meetingsign.photo)
                .error(R.mipmap.usericon)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
        // flag "1" sets the sign-in label "签到时间：" and flag "2" the sign-out label "签退时间："; any
        // other value leaves the label from the layout or from an earlier bind.
        if ("1".equals(meetingsign.flag)){
            holder.tv_timeName.setText("签到时间：");
        }else if ("2".equals(meetingsign.flag)){
            holder.tv_timeName.setText("签退时间：");
        }
        // Only sign_flag "1" shows a time, formatted by TimeUtils.timeStamp2Date with the pattern
        // "MM-dd HH:mm", so a result looks like "03-05 14:30"; every other value shows "未签".
        if("1".equals(meetingsign.sign_flag)) {
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(meetingsign.sign_time, "MM-dd HH:mm"));
        }else {
            TextViewUtils.setText(holder.tv_time,"未签");
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }

    public void setDatas(List<MeetingSign> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

}
