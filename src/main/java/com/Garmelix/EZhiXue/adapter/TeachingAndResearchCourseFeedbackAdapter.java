/*
 * Shows course evaluations in a RecyclerView, one row per TeachingAndResearchManagementEvaluate,
 * with the evaluation time, the text, an evaluator line and an optional picture grid. The caller
 * supplies the list through the constructor or setDatas, and setDatas replaces the list and
 * redraws every row. During binding each row's item is stored as the row view's tag, so the row
 * click listener created in onCreateViewHolder can read it back. Tapping a picture in the grid
 * opens PictureBrowseActivity with the tapped index and all of that row's picture URLs.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementFeedback;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.Arrays;
import java.util.List;

public class TeachingAndResearchCourseFeedbackAdapter extends
        RecyclerView.Adapter<TeachingAndResearchCourseFeedbackAdapter.MyViewHolder> {
    /**
     * Intent extra keys under which the tapped picture index and the row's URL array are sent to
     * PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Backing list, held by reference and not copied; when it is null, getItemCount reports zero
     * rows.
     */
    private List<TeachingAndResearchManagementEvaluate> mDatas;
    /**
     * Optional row-click callback; while it is null, row taps do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;

    public TeachingAndResearchCourseFeedbackAdapter(Context context, List<TeachingAndResearchManagementEvaluate> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teachingandresearchcoursefeedback, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Attached once for each created view; it reads the current item from the tag, so it
        // reports whatever onBindViewHolder last bound to this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //注意这里使用getTag方法获取数据
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (TeachingAndResearchManagementFeedback) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Stores the bound item as the tag that the row click listener reads back.
        holder.itemView.setTag(mDatas.get(position));
        // Keeps this holder out of RecyclerView's recycled pool, so a holder never shows a second
        // row; the picture grid below is only given an adapter when the row has attachments.
        holder.setIsRecyclable(false);
        TeachingAndResearchManagementEvaluate data = mDatas.get(position);
        // create_time is formatted by TimeUtils.timeStamp4Date as year-month-day hour:minute after
        // the 评价日期 label.
        holder.tv_feedbackTime.setText("评价日期：" + TimeUtils.timeStamp4Date(data.create_time, "yyyy-MM-dd HH:mm"));
        holder.tv_feedbackContent.setText(data.content);
        // isOpen selects the evaluator line: "0" shows the evaluator's name, "1" shows an
        // anonymous label, and any other value, including null, hides the line.
        if ("0".equals(data.isOpen)) {
            holder.tv_open.setText("评价人：" + data.createUser);
            holder.tv_open.setVisibility(View.VISIBLE);
        } else if ("1".equals(data.isOpen)) {
            holder.tv_open.setText("匿名评价");
            holder.tv_open.setVisibility(View.VISIBLE);
        } else {
            holder.tv_open.setVisibility(View.GONE);
        }
        // enclosure is a comma-separated list of picture URLs, so "a.jpg,b.jpg" gives two URLs and
        // two grid cells; a null or empty value leaves the grid without an adapter.
        if (data.enclosure != null && data.enclosure.length() != 0) {
            final String[] urls = data.enclosure.split(",");
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls)));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped picture's index in the grid and hides the row
                    // position; tapping b.jpg in the example above sends index 1 with both URLs.
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the backing list by reference and redraws every row; passing null empties the list.
     */
    public void setDatas(List<TeachingAndResearchManagementEvaluate> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches the row's text views and picture grid, which are looked up once for each created
     * view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_feedbackTime, tv_feedbackContent, tv_open;
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.noScrollgridview);
            tv_feedbackTime = view.findViewById(R.id.tv_feedbackTime);
            tv_feedbackContent = view.findViewById(R.id.tv_feedbackContent);
            tv_open = view.findViewById(R.id.tv_open);
        }
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, TeachingAndResearchManagementFeedback data);
    }
}
