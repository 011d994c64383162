/*
 * Binds CoursewareVersion items to rows with a cover image loaded by Glide and three text fields,
 * and reports taps by position. The position is stored as the row's tag on each bind. The one
 * click listener attached when the view is created reads that tag back, so the reported position
 * is the one last bound to that view.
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
import com.Garmelix.EZhiXue.bean.CoursewareVersion;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 课件版本: one row per textbook (cover, name, grade and version); a tap reports the row.
 */
public class CoursewareVersionAdapter extends RecyclerView.Adapter<CoursewareVersionAdapter.MyViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }

    private Context mContext;
    private List<CoursewareVersion> mDatas;
    /**
     * Null until setOnItemClickListener is called; taps are ignored meanwhile.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public CoursewareVersionAdapter(Context context, List<CoursewareVersion> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_coursewareversion, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds the boxed Integer set in onBindViewHolder, and the cast
                    // unboxes it.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Must be set before any tap, since the click handler reads this tag.
        holder.itemView.setTag(position);
        CoursewareVersion version = mDatas.get(position);
        // A new load into the same ImageView replaces any pending load from the view's previous
        // position.
        Glide.with(mContext).load(version.cover).into(holder.iv_cover);
        TextViewUtils.setText(holder.tv_semester, version.semester);
        TextViewUtils.setText(holder.tv_grade, version.grade);
        TextViewUtils.setText(holder.tv_version, version.version);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<CoursewareVersion> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_semester;
        TextView tv_grade;
        TextView tv_version;

        public MyViewHolder(View view) {
            super(view);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_semester = (TextView) view.findViewById(R.id.tv_semester);
            tv_grade = (TextView) view.findViewById(R.id.tv_grade);
            tv_version = (TextView) view.findViewById(R.id.tv_version);
        }
    }
}
