/*
 * Binds a list of WeClass records to RecyclerView rows built from items_weclass. Each row shows
 * the title, duration, teacher name, subject, a cover image and a circular teacher photo. Each
 * bind stores the record as the row view's tag, and the click listener attached once in
 * onCreateViewHolder reads that tag back, so the item callback receives the record from the row's
 * latest bind. Tapping the teacher photo goes to a separate photo callback. Both callbacks are set
 * through setters after construction, and setDatas replaces the whole list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.WeClass;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.List;

public class WeClassAdapter extends RecyclerView.Adapter<WeClassAdapter.MyViewHolder> {

    private Context mContext;
    private List<WeClass> mDatas;
    /**
     * Stays null until setOnItemClickListener is called; the row click checks for null, so rows
     * can be tapped before a listener is set.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPhotoClickListener mOnPhotoClickListener = null;

    public WeClassAdapter(Context context, List<WeClass> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_weclass, parent, false);
        // 实例化viewholder
        final MyViewHolder holder = new MyViewHolder(v);
        // Attached once per created view rather than on each bind. Because a holder is reused for
        // other positions, the listener reads the record from the view tag at click time instead
        // of capturing one.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (WeClass) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Runs on every bind so the tag follows a recycled view to its new record; the row click
        // listener casts this tag back to WeClass.
        holder.itemView.setTag(mDatas.get(position));

        final WeClass weClass = mDatas.get(position);

        TextViewUtils.setText(holder.tv_title, weClass.title);// 标题

        Glide.with(mContext)
                .load(weClass.image)
                .into(holder.iv_weclass);

        // The videos field goes into the duration view exactly as stored, with no formatting.
        TextViewUtils.setText(holder.tv_duration, weClass.videos);// 时长

        TextViewUtils.setText(holder.tv_name, weClass.create_userName);// 老师名称

        TextViewUtils.setText(holder.tv_subject, weClass.subject_name);// 学科

        // Placeholder and error both use the default user icon, so a missing or failing photo URL
        // still shows an avatar; GlideCircleTransform crops the image to a circle.
        Glide.with(mContext)
                .load(weClass.create_userPhoto)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);// 老师头像


        // Unlike the row click, this listener is recreated on every bind and captures this bind's
        // holder and record directly.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnPhotoClickListener.onPhotoClick(holder, weClass);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return (mDatas == null) ? 0 : mDatas.size();
    }

    public void setDatas(List<WeClass> mDatas) {
        this.mDatas = mDatas;
        // Full refresh of every row; no per-item change is computed.
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_weclass;// 微课图片
        ImageView iv_broad;
        TextView tv_title;// 标题
        TextView tv_duration;// 播放时长
        TextView tv_name;// 名字
        ImageView iv_photo;// 头像
        TextView tv_subject;// 学科
        RelativeLayout rl_weclass;

        public MyViewHolder(View view) {
            super(view);
            iv_weclass = (ImageView) view.findViewById(R.id.iv_weclass);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            rl_weclass = (RelativeLayout) view.findViewById(R.id.rl_weclass);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, WeClass data);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(MyViewHolder holder, WeClass data);
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.mOnPhotoClickListener = listener;
    }
}
