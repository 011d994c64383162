/*
 * Binds a RecyclerView of images in which each string entry is handed to Glide as the load source,
 * one ImageView per row. Each bind attaches a fresh click listener that reports the holder and
 * bound position to an optional OnClickListener set through setOnItemClickListener. The list is
 * fixed at construction, as no setter replaces it.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 附件图片（横向一排缩略图），点击一张图片把它的下标交给监听
 */
public class TeachingAndResearchManagementSignInEnclosureAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementSignInEnclosureAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    /**
     * Stays null until setOnItemClickListener is called; clicks before then do nothing.
     */
    private OnClickListener onClickListener = null;

    public TeachingAndResearchManagementSignInEnclosureAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_in_enclosure, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // No placeholder or error image is set, so a failed load leaves the image without a
        // fallback.
        Glide.with(mContext).load(mDatas.get(position)).into(holder.iv_image);
        // The listener is rebuilt on every bind, so the captured position is the one from this
        // bind.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (onClickListener != null) {
                    onClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public MyViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
        }
    }

    /**
     * Receives the clicked holder and the position it was bound at.
     */
    public interface OnClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
