/*
 * Shows works as RecyclerView rows from items_worksstudent, each with an image loaded by Glide and
 * a remark line. Each bind stores the row's position as the view tag, and the click listener
 * created once per view reads it back, so the item callback gets the position from the latest
 * bind. Tapping the image goes instead to a separate preview callback, which receives the holder
 * and the position captured at bind time. setDatas replaces the list and redraws all rows.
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
import com.Garmelix.EZhiXue.bean.Works;
import com.bumptech.glide.Glide;

import java.util.List;

public class WorksStudentAdapter extends RecyclerView.Adapter<WorksStudentAdapter.MyViewHolder> {

    private Context mContext;
    private List<Works> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Set through setOnPreItemClickListener; the image click handler in onBindViewHolder calls it.
     */
    private OnPreItemClickListener onPreItemClickListener = null;

    public WorksStudentAdapter(Context context, List<Works> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_worksstudent, parent, false);
        // 实例化viewholder
        MyViewHolder holder = new MyViewHolder(v);
        // Created once per view. It unboxes the Integer tag written in onBindViewHolder, so it
        // depends on that bind having run before any click.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A final copy of the holder so the anonymous image listener below can capture it.
        final MyViewHolder holder1 = holder;
        holder.itemView.setTag(position);

        Works works = mDatas.get(position);

        // The empty-photo icon shows while the image loads and stays when the path is missing or
        // the load fails.
        Glide.with(mContext)
                .load(works.path)
                .placeholder(R.mipmap.em_empty_photo)
                .error(R.mipmap.em_empty_photo)
                .into(holder.iv_image);

        // A remark reading "null" in any letter case is treated like an empty one. For example,
        // "NULL" lowercases to "null" and falls through to the no-remark text.
        if (!TextUtils.isEmpty(works.remark) && !"null".equals(works.remark.toLowerCase())) {
            holder.tv_remark.setText("备注:" + works.remark);
        } else {
            holder.tv_remark.setText("备注:" + "暂无备注");
        }


        // Recreated on each bind, so it always carries this bind's holder and position.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreItemClickListener.onPreItemClick(holder1, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mDatas == null) ? 0 : mDatas.size();
    }

    public void setDatas(List<Works> mDatas) {
        this.mDatas = mDatas;
        // Replaces the list reference and redraws every row, which also rewrites each position
        // tag.
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_remark;

        public MyViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnPreItemClickListener {
        void onPreItemClick(MyViewHolder holder, int position);
    }

    public void setOnPreItemClickListener(OnPreItemClickListener listener) {
        this.onPreItemClickListener = listener;
    }
}
