/*
 * Shows a numbered list of users with a per-user count in a RecyclerView, one row per
 * TeachingAndResearchManagementListenToClassEvaluation. Each row shows its 1-based rank, the
 * user's name, the count followed by 次, and a circular avatar. Tapping anywhere on a row passes
 * the holder and the row position to the OnItemListener registered through setOnItemClickListener.
 * setDatas replaces the list and redraws every row.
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
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementListenToClassEvaluation;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingAndResearchManagementListenToClassEvaluationAdapter extends
        RecyclerView.Adapter<TeachingAndResearchManagementListenToClassEvaluationAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference; when it is null, getItemCount reports zero rows.
     */
    private List<TeachingAndResearchManagementListenToClassEvaluation> mDatas;
    private OnItemListener onItemListener = null;
    private Context mContext;

    public TeachingAndResearchManagementListenToClassEvaluationAdapter(Context context, List<TeachingAndResearchManagementListenToClassEvaluation> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_listen_to_class_evaluation, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The tag is the row position; the click listener below uses the captured position, not
        // this tag.
        holder.itemView.setTag(position);
        // Keeps the holder out of the recycled pool, so it is never rebound to a different row.
        holder.setIsRecyclable(false);
        // Set on each bind, capturing this row's final position; with a null listener, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
        TeachingAndResearchManagementListenToClassEvaluation data = mDatas.get(position);
        // The rank is position plus one, so the first row shows 1.
        holder.tv_index.setText(String.valueOf(position + 1));
        holder.tv_name.setText(data.userName);
        // The count is shown with the 次 suffix, so 5 becomes 5次.
        holder.tv_count.setText(data.count + "次");
        // The avatar is cropped to a circle, and the default user icon shows while it loads and
        // when loading fails.
        Glide.with(mContext)
                .load(data.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list by reference and redraws every row; passing null empties the list.
     */
    public void setDatas(List<TeachingAndResearchManagementListenToClassEvaluation> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index, tv_name, tv_count;
        ImageView iv_photo;

        public MyViewHolder(View view) {
            super(view);
            tv_index = view.findViewById(R.id.tv_index);
            tv_name = view.findViewById(R.id.tv_name);
            tv_count = view.findViewById(R.id.tv_count);
            iv_photo = view.findViewById(R.id.iv_photo);
        }
    }
}
