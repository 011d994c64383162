/*
 * Binds lesson preparations to rows: the publisher's avatar and name, the creation time, file
 * name, introduction, lesson number and browse, download and favourite counts, plus a favourite
 * button whose icon and label follow isCollection. Row taps and favourite-button taps go to two
 * separate listeners, each given the holder and the position the row was bound with. Any change a
 * listener makes to the data shows only after the adapter is notified or setDatas is called.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LessonPrepare;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 备课列表: one row per lesson preparation (publisher, file, knowledge point, counts) with a
 * favourite button; a tap on the row opens it, a tap on the favourite button toggles it.
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        /**
         * Also receives the holder, so the screen can reach the row's views directly.
         */
        void onItemClick(MyViewHolder holder, int position);
    }

    public interface OnFavoriteItemClickListener {
        /**
         * Fired from the ll_favorite area rather than the whole row; both listeners are optional
         * and taps are ignored while unset.
         */
        void onFavoriteItemClick(MyViewHolder holder, int position);
    }

    private Context mContext;
    private List<LessonPrepare> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private OnFavoriteItemClickListener mOnFavoriteItemClickListener;

    public LessonListAdapter(Context context, List<LessonPrepare> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lessonlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        LessonPrepare lesson = mDatas.get(position);
        // Avatar loaded through GlideCircleTransform; usericon shows while loading and when the
        // load fails.
        Glide.with(mContext).load(lesson.user_photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext)).into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_name, lesson.user_name);
        // create_time is turned into "yyyy-MM-dd HH:mm" text by TimeUtils.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(lesson.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_fileName, lesson.file_name);
        TextViewUtils.setText(holder.tv_introduce, lesson.introduce);
        TextViewUtils.setText(holder.tv_lessonNum, lesson.lessonNum);
        TextViewUtils.setText(holder.tv_browseCount, lesson.browseCount);
        TextViewUtils.setText(holder.tv_downloadCount, lesson.downloadCount);
        TextViewUtils.setText(holder.tv_collectCount, lesson.collectCount);
        // Icon and label are set on both branches, so a recycled row never keeps another lesson's
        // favourite state; isCollection true gives the favourited icon and 已收藏.
        holder.iv_favorite.setImageResource(lesson.isCollection ? R.mipmap.lesson_favorited : R.mipmap.lesson_unfavorite);
        holder.tv_favorite.setText(lesson.isCollection ? "已收藏" : "收藏");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the position captured at bind time, not one read when the tap
                    // happens.
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        });
        holder.ll_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFavoriteItemClickListener != null) {
                    // The inner ll_favorite view takes this tap itself, so the row listener above
                    // does not fire for it.
                    mOnFavoriteItemClickListener.onFavoriteItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<LessonPrepare> datas) {
        mDatas = datas;
        // Replaces the list and redraws every row.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFavoriteItemClickListener(OnFavoriteItemClickListener listener) {
        mOnFavoriteItemClickListener = listener;
    }

    /**
     * Each view is looked up once, at inflate time, and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_time;
        TextView tv_fileName;
        TextView tv_introduce;
        TextView tv_lessonNum;
        TextView tv_browseCount;
        TextView tv_downloadCount;
        LinearLayout ll_favorite;
        ImageView iv_favorite;
        TextView tv_favorite;
        TextView tv_collectCount;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
            tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
            tv_lessonNum = (TextView) view.findViewById(R.id.tv_lessonNum);
            tv_browseCount = (TextView) view.findViewById(R.id.tv_browseCount);
            tv_downloadCount = (TextView) view.findViewById(R.id.tv_downloadCount);
            ll_favorite = (LinearLayout) view.findViewById(R.id.ll_favorite);
            iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
            tv_favorite = (TextView) view.findViewById(R.id.tv_favorite);
            tv_collectCount = (TextView) view.findViewById(R.id.tv_collectCount);
        }
    }
}
