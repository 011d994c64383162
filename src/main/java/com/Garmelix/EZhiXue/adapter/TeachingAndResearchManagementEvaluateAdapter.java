/*
 * Lists lessons for evaluation in a RecyclerView, one row per
 * TeachingAndResearchManagementEvaluate, with a scope badge, the topic, time, room, teacher avatar
 * and an action label chosen by the item's flag. Only the action label is clickable. A tap passes
 * the holder and row position to the OnItemListener registered through setOnItemClickListener, so
 * the caller looks the item up in its own list. setDatas replaces the list and redraws every row.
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
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingAndResearchManagementEvaluateAdapter extends
        RecyclerView.Adapter<TeachingAndResearchManagementEvaluateAdapter.MyViewHolder> {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Backing list, held by reference; when it is null, getItemCount reports zero rows.
     */
    private List<TeachingAndResearchManagementEvaluate> mDatas;
    private OnItemListener onItemListener = null;
    private Context mContext;

    public TeachingAndResearchManagementEvaluateAdapter(Context context, List<TeachingAndResearchManagementEvaluate> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_evaluate, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The tag is the row position boxed as an Integer, not the item.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        TeachingAndResearchManagementEvaluate data = mDatas.get(position);
        // A non-empty modelId labels the lesson 个人 with one badge background; a null or empty
        // modelId labels it 校级 with another.
        if (!TextUtils.isEmpty(data.modelId)) {
            holder.tv_type.setText("个人");
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type5_bg);
        } else {
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type2_bg);
            holder.tv_type.setText("校级");
        }
        holder.tv_topic.setText(data.title);
        // Start and end times are appended only when both are present: class_time "周一", section
        // "第2节", 08:00 and 08:45 give "周一 第2节 08:00~08:45", and a missing end time gives "周一 第2节".
        if (TextUtils.isEmpty(data.start_time) || TextUtils.isEmpty(data.end_time)) {
            holder.tv_detail.setText(data.class_time + " " + data.sectionName);
        } else {
            holder.tv_detail.setText(data.class_time + " " + data.sectionName + " " + data.start_time + "~" + data.end_time);
        }
        holder.tv_site.setText(data.room_name);
        // Glide loads the teacher photo cropped to a circle and shows the default user icon while
        // it loads and if loading fails.
        Glide.with(mContext)
                .load(data.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
        // Joins teacher, subject, and grade plus class with vertical bars; the grade and class
        // names are placed next to each other with no separator.
        holder.tv_detail2.setText(data.userName + "老师 | " + data.subjectName + " | " + data.gradeName + data.className);
        // flag chooses the action label: "0" to evaluate, "1" to view the evaluation, "2" to view
        // details; any other value leaves the label text unchanged.
        if ("0".equals(data.flag)) {
            holder.tv_state.setText("去评价");
        } else if ("1".equals(data.flag)) {
            holder.tv_state.setText("查看评价");
        } else if ("2".equals(data.flag)) {
            holder.tv_state.setText("查看详情");
        }
        // Set on every bind, capturing this row's position; with no registered listener, taps do
        // nothing.
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<TeachingAndResearchManagementEvaluate> datas) {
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
        ImageView iv_photo;
        TextView tv_state, tv_type, tv_topic, tv_detail, tv_site, tv_detail2;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_state = view.findViewById(R.id.tv_state);
            tv_type = view.findViewById(R.id.tv_type);
            tv_topic = view.findViewById(R.id.tv_topic);
            tv_detail = view.findViewById(R.id.tv_detail);
            tv_site = view.findViewById(R.id.tv_site);
            tv_detail2 = view.findViewById(R.id.tv_detail2);
        }
    }
}
