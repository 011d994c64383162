/*
 * Shows a list of Rst records as teacher rows with a name, a position name and a circular photo,
 * and forwards four kinds of taps to listeners the caller registers. A whole-row tap goes to the
 * OnRecyclerViewItemClickListener with the position read from the row's tag. Taps on the phone,
 * chat and photo icons go to their own listeners with the holder and the bound position. The row
 * listener may stay null, but the three icon listeners are called without a null check, so they
 * must be set before the user can tap an icon.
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
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClassManagerTeacherAdapter extends RecyclerView.Adapter<ClassManagerTeacherAdapter.MyViewHolder> {

    private List<Rst> mDatas;
    private Context mContext;

    public ClassManagerTeacherAdapter(Context context, List<Rst> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teacher, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // 为item设置点击监听器
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast unboxes the Integer tag, which exists only after onBindViewHolder
                    // has run for this view.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // This tag is the value the row click listener reads back.
        holder.itemView.setTag(position);
        Rst item = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, item.user_name);
        TextViewUtils.setText(holder.tv_subject, item.position_name);
        // Glide loads the photo cropped to a circle by GlideCircleTransform, showing usericon
        // while loading and again if the load fails.
        Glide.with(mContext).load(item.photo).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);

        // The icon listeners are reattached on every bind and capture the final position, so a row
        // bound at position 3 reports 3 until it is bound again.
        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneClickListener.onPhoneClickListener(holder,position);
            }
        });

        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatClickListener.onChatClickListener(holder,position);
            }
        });

        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClickListener.onPhotoClickListener(holder,position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    // 定义接口
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * While this stays null, row taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * These three listeners have no default and are only filled by their setters.
     */
    private OnPhoneClickListener onPhoneClickListener;
    private OnChatClickListener onChatClickListener;
    private OnPhotoClickListener onPhotoClickListener;

    public interface OnPhoneClickListener{
         void onPhoneClickListener(MyViewHolder viewHolder,int position);
    }

    public interface OnChatClickListener{
         void onChatClickListener(MyViewHolder viewHolder,int position);
    }

    public interface OnPhotoClickListener{
        void onPhotoClickListener(MyViewHolder viewHolder,int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener){
        this.onPhoneClickListener = listener;
    }

    public void setOnChatClickListener(OnChatClickListener listener){
        this.onChatClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        this.onPhotoClickListener = listener;
    }

    /**
     * Caches the row's two text views and three image views, looked up by id once per created
     * view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_subject;
        ImageView iv_photo;
        ImageView iv_phone;
        ImageView iv_chat;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
            iv_chat = (ImageView) itemView.findViewById(R.id.iv_chat);
        }
    }


}
