/*
 * Binds a RecyclerView of WRComment entries, each row showing a round photo, a name, a date, the
 * comment text and a delete control. A tap on delete reports the holder and bound position to an
 * OnDeleteClickListener. The adapter removes nothing itself, and its list changes only when
 * setDatas is called. Text fields go through TextViewUtils, and photos load through Glide with a
 * fallback image.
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
import com.Garmelix.EZhiXue.bean.WRComment;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 工作汇报详情的评论列表：头像、姓名、日期、评论内容，每条可删除（删除交给页面处理）
 */
public class WRCommentAdapter extends RecyclerView.Adapter<WRCommentAdapter.MyViewHolder> {

    private Context mContext;
    private List<WRComment> mDatas;
    /**
     * Stays null until setOnDeleteClickListener is called, and delete taps before then are
     * ignored.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public WRCommentAdapter(Context context, List<WRComment> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_wrcomment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        WRComment comment = mDatas.get(position);
        // Shows the placeholder while loading and the same image on failure, cropped to a circle.
        Glide.with(mContext).load(comment.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_name, comment.name);
        TextViewUtils.setText(holder.tv_date, comment.date);
        TextViewUtils.setText(holder.tv_comment, comment.comment);
        // The listener is recreated on each bind, so the reported position is the one captured
        // when this row was last bound.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets the tap.
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClickListener(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row; this is the adapter's only way to reflect
     * a deletion.
     */
    public void setDatas(List<WRComment> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_date;
        TextView tv_comment;
        TextView tv_delete;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Called with the tapped row's holder and its bound position.
     */
    public interface OnDeleteClickListener {
        void onDeleteClickListener(MyViewHolder holder, int position);
    }
}
