/*
 * Shows FeedingAndHealth entries as RecyclerView rows, each with a title, a topic and a rounded
 * cover image. Taps on a row's detail area are reported to an optional OnItemListener. The hosting
 * code registers that listener through setOnItemClickListener and supplies the list through the
 * constructor or setDatas; a null list yields no rows.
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
import com.Garmelix.EZhiXue.bean.FeedingAndHealth;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectFeedingAndHealthAdapter extends RecyclerView.Adapter<LunchProjectFeedingAndHealthAdapter.MyViewHolder> {

    private List<FeedingAndHealth> mDatas;
    private Context mContext;
    /**
     * Optional; while it is null, taps on the detail area do nothing.
     */
    private OnItemListener onItemListener = null;

    public interface OnItemListener {
        /**
         * Receives the tapped holder and the position the row was bound at.
         */
        void onItemClick(MyViewHolder holder, int position);
    }

    public LunchProjectFeedingAndHealthAdapter(Context mContext, List<FeedingAndHealth> datas) {
        mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_feedingandhealth, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        myViewHolder.itemView.setTag(position);
        FeedingAndHealth feedingAndHealth = mDatas.get(position);
        TextViewUtils.setText(myViewHolder.tv_title, feedingAndHealth.title);
        TextViewUtils.setText(myViewHolder.tv_topic, feedingAndHealth.topic);
        // Loads the cover asynchronously through Glide with a GlideRoundTransform built with 5; no
        // placeholder or error image is set for this row.
        Glide.with(mContext)
                .load(feedingAndHealth.cover)
                .transform(new GlideRoundTransform(mContext, 5))
                .into(myViewHolder.iv_cover);

        // The listener field is read at click time, so a listener registered after binding still
        // receives the taps.
        myViewHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(myViewHolder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_detail;
        ImageView iv_cover;
        TextView tv_title, tv_topic;

        public MyViewHolder(View view) {
            super(view);
            rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_topic = (TextView) view.findViewById(R.id.tv_topic);
        }
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setDatas(List<FeedingAndHealth> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

}
