/*
 * Shows email recipients as RecyclerView rows, each with the user name and either a photo loaded
 * by URL or, when no photo is given, the last character of the name as a text badge. The bound
 * position is tagged on the row in onBindViewHolder, and the single listener attached in
 * onCreateViewHolder reads it back for the listener set through setOnItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EmailReceiverInfo;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class EmailContactAdapter extends RecyclerView.Adapter<EmailContactAdapter.ViewHolder> {
    private Context context;
    private List<EmailReceiverInfo> datas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public EmailContactAdapter(Context context, List<EmailReceiverInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setData, gives zero rows.
        if (datas == null) return 0;
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_email_contact, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        // This listener is made once per inflated view, so it reads the position from the view tag
        // rather than capturing it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is rewritten on each bind so a recycled row reports its new position when
        // clicked.
        holder.itemView.setTag(position);
        EmailReceiverInfo emailReceive = datas.get(position);
        TextViewUtils.setText(holder.tv_receiver, emailReceive.userName);
        // A null or empty photo switches the row to the text badge. Both visibilities are set each
        // time because a recycled holder may still show the other view.
        if (TextUtils.isEmpty(emailReceive.photo)) {
            holder.iv_photo.setVisibility(View.GONE);
            holder.tv_tag.setVisibility(View.VISIBLE);
            // Uses the final character of the name; for example, "abc" gives "c". userName must be
            // non-null and non-empty here, since a zero length makes subSequence throw.
            TextViewUtils.setText(holder.tv_tag, emailReceive.userName.subSequence(emailReceive.userName.length() - 1, emailReceive.userName.length()).toString());
        } else {
            holder.iv_photo.setVisibility(View.VISIBLE);
            holder.tv_tag.setVisibility(View.GONE);
            // Loads the photo URL through GlideCircleTransform, showing R.mipmap.usericon while
            // loading and when the load fails.
            Glide.with(context).load(emailReceive.photo).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_receiver;
        ImageView iv_photo;
        TextView tv_tag;

        public ViewHolder(View v) {
            super(v);
            tv_receiver = (TextView) v.findViewById(R.id.tv_receiver);
            tv_tag = (TextView) v.findViewById(R.id.tv_tag);
            iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Replaces the held list and redraws all rows. A null list shows nothing.
     */
    public void setData(List<EmailReceiverInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

}
