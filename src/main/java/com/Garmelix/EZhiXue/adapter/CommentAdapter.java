/*
 * Shows a list of Comment entries, each with a circular avatar, reply user name, timestamp and a
 * nested non-scrolling list of replies. onCreateViewHolder gives each row view one click listener
 * that passes the Comment stored in the view tag, while onBindViewHolder refreshes that tag. Each
 * bind also creates a new CommentListAdapter for the replies and attaches fresh avatar and reply
 * listeners. These listeners report the row position, and the reply listener also reports the
 * reply's index.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Comment;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollListView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter <CommentAdapter.MyViewHolder>{
    /**
     * Null until set, and row taps are skipped while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Called when the avatar is tapped; it is set only through setOnPhotoClickListener.
     */
    private OnPhotoClickListener onPhotoClickListener;
    /**
     * Called when a reply in the nested list is tapped; it is set only through
     * setOnCommentItemClickListener.
     */
    private OnCommentItemClickListener onCommentItemClickListener;
    private List<Comment> mDatas;
    private Context mContext;
    /**
     * Overwritten on every bind that has replies, so it refers to the reply adapter created by the
     * most recent such bind.
     */
    private CommentListAdapter mAdapter;

    public CommentAdapter(Context ctx, List<Comment> datas){
        mDatas = datas;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_comment,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // The tag holds the whole Comment instead of a position, so the callback receives the item
        // bound most recently.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,(Comment)v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int groupPosition) {

        // The Comment object itself is stored as the tag, and the click handler casts it back to
        // Comment.
        holder.itemView.setTag(mDatas.get(groupPosition));

        Comment comment = mDatas.get(groupPosition);

        // GlideCircleTransform crops the avatar to a circle; default_avatar fills in while loading
        // and on failure.
        Glide.with(mContext).load(comment.userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_name, comment.reply_userName);
        // create_date is formatted by TimeUtils with a year-month-day, hour-minute pattern, for
        // example "2020-01-02 09:05".
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(comment.create_date, "yyyy-MM-dd HH:mm"));

        // A new reply adapter is created on every bind; a null reply list clears the nested list's
        // adapter.
        if (comment.commentList != null){
            mAdapter = new CommentListAdapter(mContext, comment.commentList);
            holder.lv_commentList.setAdapter(mAdapter);
        } else {
            holder.lv_commentList.setAdapter(null);
        }

        // Replaced on each bind; the callback receives the bound row position plus the reply's
        // index within the nested list.
        holder.lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCommentItemClickListener.onCommentItemClickListener(holder,groupPosition,position);
            }
        });

        // Captures groupPosition from this bind, so the callback receives the position the row had
        // when it was last bound.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhotoClickListener.onPhotoClickListener(holder,groupPosition);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas==null ? 0 : mDatas.size();
    }

    /**
     * Stores the caller's list reference and redraws all comments.
     */
    public void setDatas(List<Comment> data){

        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){

        mOnItemClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){

        onPhotoClickListener = listener;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener){

        onCommentItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_photo;
        TextView tv_name;
        TextView tv_time;
        NoScrollListView lv_commentList;

        public MyViewHolder(View view){
            super(view);

            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            lv_commentList = (NoScrollListView) view.findViewById(R.id.lv_commentList);
            // Removing the divider once here applies to every later bind, because the nested list
            // view belongs to this holder.
            lv_commentList.setDivider(null);
        }
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, Comment item);
    }

    public interface OnPhotoClickListener{
        void onPhotoClickListener(MyViewHolder holder,int groupPosition);
    }

    /**
     * Reports the row holder, the comment's row position and the tapped reply's index.
     */
    public interface OnCommentItemClickListener{
        void onCommentItemClickListener(MyViewHolder holder,int groupPosition,int position);
    }

}
