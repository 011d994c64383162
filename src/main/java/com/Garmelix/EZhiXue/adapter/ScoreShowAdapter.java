/*
 * Binds scores to RecyclerView rows with rank, round photo, student name and score, and reports
 * long presses to the host. Each bind stores the row's Score in the item view's tag. The
 * long-press handler is installed once per created view and reads that tag, so a recycled view
 * reports the score it currently shows. setDatas swaps the list and redraws every row.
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
import com.Garmelix.EZhiXue.bean.Score;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 班级成绩列表：名次、头像、姓名、成绩。The list comes already sorted by score, so the rank is the
 * row position plus one. A long press hands the row's score to the host screen, which must
 * implement OnRecyclerViewLongItemClickListener.
 */
public class ScoreShowAdapter extends RecyclerView.Adapter<ScoreShowAdapter.MyViewHolder> {

    private Context mContext;
    private List<Score> mDatas;
    private OnRecyclerViewLongItemClickListener mOnLongItemClickListener;

    public ScoreShowAdapter(Context context, List<Score> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // The cast runs at construction, so a context that does not implement the listener
        // interface throws ClassCastException here rather than at the first long press.
        this.mOnLongItemClickListener = (OnRecyclerViewLongItemClickListener) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_scoreshow, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnLongItemClickListener.onLongItemClick(v, (Score) v.getTag());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Score score = mDatas.get(position);
        holder.itemView.setTag(score);
        // Rank is derived from the position: the first row, position 0, shows "1", and position 9
        // shows "10".
        TextViewUtils.setText(holder.tv_rank, String.valueOf(position + 1));
        TextViewUtils.setText(holder.tv_name, score.student_name);
        TextViewUtils.setText(holder.tv_score, score.score);
        // The default user icon shows while the photo loads and replaces it if loading fails; the
        // loaded image is cropped to a circle.
        Glide.with(mContext)
                .load(score.photo)
                .error(R.mipmap.usericon)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Score> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_rank, tv_name, tv_score;
        ImageView iv_photo;

        public MyViewHolder(View view) {
            super(view);
            tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
        }
    }

    public interface OnRecyclerViewLongItemClickListener {
        void onLongItemClick(View view, Score score);
    }
}
