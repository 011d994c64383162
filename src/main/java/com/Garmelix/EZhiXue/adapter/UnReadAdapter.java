/*
 * Binds a RecyclerView of UnRead entries, each row showing a round photo, a name and a notify
 * control. A tap on tv_notify reports the holder and position to an OnNotifyClickListener set
 * through setOnNotifyClickListener. The adapter sends nothing itself; the listener decides what a
 * tap does. setUnreads replaces the list and redraws.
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
import com.Garmelix.EZhiXue.bean.UnRead;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 未读人员：头像、姓名和“提醒”按钮，点提醒把该行交给监听。
 */
public class UnReadAdapter extends RecyclerView.Adapter<UnReadAdapter.MyViewHolder> {

    private Context context;
    private List<UnRead> unreads;
    /**
     * Stays null until set, and taps before then are ignored.
     */
    private OnNotifyClickListener onNotifyClickListener;

    public UnReadAdapter(Context context, List<UnRead> arrayList) {
        this.context = context;
        this.unreads = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_unread, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        UnRead unread = unreads.get(position);
        holder.tv_name.setText(unread.user_name);
        Glide.with(context).load(unread.user_photo).transform(new GlideCircleTransform(context)).placeholder(R.mipmap.usericon).error(R.mipmap
                .usericon).into(holder.iv_photo);
        // The click listener is rebuilt on each bind, so the position it reports is the one from
        // this bind.
        holder.tv_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are bound still
                // gets taps.
                if (onNotifyClickListener != null) {
                    onNotifyClickListener.onNotifyClickListener(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return unreads == null ? 0 : unreads.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setUnreads(List<UnRead> unreads) {
        this.unreads = unreads;
        notifyDataSetChanged();
    }

    public void setOnNotifyClickListener(OnNotifyClickListener listener) {
        this.onNotifyClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_name;
        TextView tv_notify;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_notify = (TextView) itemView.findViewById(R.id.tv_notify);
        }
    }

    /**
     * Called with the tapped row's holder and bound position.
     */
    public interface OnNotifyClickListener {
        void onNotifyClickListener(MyViewHolder holder, int position);
    }
}
