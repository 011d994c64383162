/*
 * Shows lesson feedback entries in a RecyclerView, each row filled from a
 * TeachingAndResearchManagementFeedback with the date, subject, teacher, class, topic, text and a
 * picture grid. Callers set the list through the constructor or setDatas and register callbacks
 * through the setter methods. Each row's item is kept as the row view's tag, so the row click
 * listener built in onCreateViewHolder can pass it to OnRecyclerViewItemClickListener. In the
 * picture grid, tapping a picture opens PictureBrowseActivity with that index and all of the row's
 * URLs. A touch that the grid reports as an invalid position goes to OnEmptyGridViewClickListener
 * with the holder and the row position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementFeedback;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeachingAndResearchFeedbackAdapter extends
        RecyclerView.Adapter<TeachingAndResearchFeedbackAdapter.MyViewHolder> {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Backing list, held by reference; when it is null, getItemCount reports zero rows.
     */
    private List<TeachingAndResearchManagementFeedback> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPicItemClickListener onPicItemClickListener = null;
    /**
     * Receives touches that the picture grid reports at an invalid position; while it is unset,
     * those touches are reported as not handled.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;
    private Context mContext;

    public TeachingAndResearchFeedbackAdapter(Context context, List<TeachingAndResearchManagementFeedback> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teachingandresearchfeedback, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Attached once for each created view; the item comes from the tag set in
        // onBindViewHolder, so the callback gets the item currently bound to this row.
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
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.itemView.setTag(mDatas.get(position));
        // Holders are kept out of the recycled pool, so each holder shows one row for its whole
        // lifetime.
        holder.setIsRecyclable(false);
        TeachingAndResearchManagementFeedback data = mDatas.get(position);
        holder.tv_createTime.setText("评价日期：" + data.feedbackTime);
        holder.tv_subjectName.setText(data.subjectName);
        holder.tv_teacherName.setText(data.teacherName);
        // Grade and class names are joined with no separator between them.
        holder.tv_className.setText(data.gradeName + data.className);
        holder.tv_title.setText("课题：" + data.title);
        holder.tv_feedbackContent.setText(data.feedbackContent);
        // feedbackPhoto holds comma-separated picture URLs, so "p1,p2,p3" gives three URLs and
        // three grid cells; Java's split drops trailing empty strings, so "p1,p2," gives two.
        if (data.feedbackPhoto != null && data.feedbackPhoto.length() != 0) {
            final String[] urls = data.feedbackPhoto.split(",");
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls)));
            // The position used inside this callback is the final row position captured from
            // onBindViewHolder.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // Returns true only after a registered listener has been told about the touch;
                    // with no listener it returns false.
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // This callback's position parameter is the picture index within the grid and
                    // hides the row position; tapping p2 from the example sends index 1 with all
                    // three URLs.
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // With no pictures the grid gets an empty adapter, so it shows no cells.
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, new ArrayList<String>()));
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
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
     * Replaces the list by reference and redraws every row.
     */
    public void setDatas(List<TeachingAndResearchManagementFeedback> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        this.onPicItemClickListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_createTime, tv_subjectName, tv_teacherName, tv_className, tv_title, tv_feedbackContent;
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.noScrollgridview);
            tv_createTime = view.findViewById(R.id.tv_createTime);
            tv_subjectName = view.findViewById(R.id.tv_subjectName);
            tv_teacherName = view.findViewById(R.id.tv_teacherName);
            tv_className = view.findViewById(R.id.tv_className);
            tv_title = view.findViewById(R.id.tv_title);
            tv_feedbackContent = view.findViewById(R.id.tv_feedbackContent);
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, TeachingAndResearchManagementFeedback data);
    }

    public static interface OnPicItemClickListener {
        void onPicItemClick(View view, int position, int index);
    }

    /**
     * Callback for touches on the picture grid at a position the grid reports as invalid; it
     * receives the row's holder and row position.
     */
    public static interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }
}
