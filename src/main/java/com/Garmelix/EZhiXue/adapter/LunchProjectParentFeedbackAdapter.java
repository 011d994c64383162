/*
 * Binds parent feedback entries: date, lunch class, a parent label built from grade, class and
 * student name, free-text content, a read-only star rating, and an optional picture grid parsed
 * from the comma-separated enclosure string. Three listener slots are offered: row taps (position
 * read from the item tag), picture taps, and taps on empty grid space. A picture tap also starts
 * PictureBrowseActivity with the full URL array and the tapped index, whether or not a picture
 * listener is set. Each bound holder is marked not recyclable, so a row's views and listeners are
 * not reused for another position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectFeedback;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.RatingBar;

import java.util.Arrays;
import java.util.List;

public class LunchProjectParentFeedbackAdapter extends RecyclerView.Adapter<LunchProjectParentFeedbackAdapter.MyViewHolder> {

    private List<LunchProjectFeedback> mDatas;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPicItemClickListener onPicItemClickListener = null;
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnPicItemClickListener {
        void onPicItemClick(View view, int mPosition, int postion);
    }

    public static interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int mPosition);
    }

    /**
     * Intent keys read by the picture browser: EXTRA_IMAGE_URLS carries a String array inside a
     * Bundle, and EXTRA_IMAGE_INDEX carries the int index of the tapped picture.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public LunchProjectParentFeedbackAdapter(Context mContext, List<LunchProjectFeedback> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public LunchProjectParentFeedbackAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_parent_feedback, parent, false);
        LunchProjectParentFeedbackAdapter.MyViewHolder holder = new LunchProjectParentFeedbackAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The cast relies on onBindViewHolder having stored the row position as an
                    // Integer tag.
                    mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final LunchProjectParentFeedbackAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Content, score and pictures are set only when present, so a reused holder would keep
        // those values from an earlier row. Keeping the holder out of reuse avoids that
        // carry-over.
        holder.setIsRecyclable(false);
        final LunchProjectFeedback model = mDatas.get(position);
        holder.tv_feedbackTime.setText(model.dateWeek);//反馈日期
        holder.tv_lunchClassName.setText("反馈班级：" + model.lunchClassName);//反馈班级
        // A null grade or class name is left out; a null student name is concatenated as the text "null".
        holder.tv_parentName.setText("反馈家长：" + (model.gradeName == null ? "" : model.gradeName) + (model.className == null ? "" : model.className) + model.studentName + "的家长");//反馈家长
        //内容
        if (!TextUtils.isEmpty(model.content)) {
            holder.tv_content.setText(model.content);
        }
        //评论分数
        if (!TextUtils.isEmpty(model.score)) {
            // Example: a score of "4.5" sets 4.5 stars. A score that is not a number makes
            // Float.valueOf throw NumberFormatException during the bind.
            holder.rb.setStar(Float.valueOf(model.score));
        }
        // These calls and the touch listener below, which consumes every event, make the stars
        // display-only.
        holder.rb.setEnabled(false);
        holder.rb.setClickable(false);
        holder.rb.setFocusable(false);
        holder.rb.setFocusableInTouchMode(false);
        holder.rb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//禁止滑动
            }
        });
        //图片
        if (model.enclosure != null && model.enclosure.length() != 0) {
            // Example: "a.jpg,b.jpg" gives two URLs. String.split drops trailing empty strings, so
            // "a.jpg," gives one.
            final String[] urls = model.enclosure.split(",");
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls)));
            // Returning true only when a listener exists reports the empty-space touch as handled.
            // The holder and row position are the ones captured at this bind.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                        return true;
                    }
                    return false;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onPicItemClickListener != null) {
                        onPicItemClickListener.onPicItemClick(view, (Integer) holder.itemView.getTag(), position);
                    }
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    // The storageSite extra passes the FileGlobalUtils constant
                    // FILE_LUNCH_PROJECT_IMAGE_SAVE along with the images.
                    intent.putExtra("storageSite",FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_feedbackTime;//反馈时间
        TextView tv_content;//评论内容
        TextView tv_parentName;//家长姓名
        TextView tv_lunchClassName;//班级
        NoScrollGridView gridView;
        RatingBar rb;

        public MyViewHolder(View view) {
            super(view);
            tv_feedbackTime = (TextView) view.findViewById(R.id.tv_feedbackTime);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_parentName = (TextView) view.findViewById(R.id.tv_parentName);
            tv_lunchClassName = (TextView) view.findViewById(R.id.tv_lunchClassName);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            rb = (RatingBar) view.findViewById(R.id.rb);
        }
    }

    /**
     * The list is kept by reference, and every row is rebound with fresh listeners and grid
     * adapters.
     */
    public void setDatas(List<LunchProjectFeedback> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }


    //点击
    public void setOnItemClickListener(LunchProjectParentFeedbackAdapter.OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //点击
    public void setOnPicItemClickListener(LunchProjectParentFeedbackAdapter.OnPicItemClickListener onPicItemClickListener) {
        this.onPicItemClickListener = onPicItemClickListener;
    }

    //点击
    public void setOnEmptyGridViewClickListener(LunchProjectParentFeedbackAdapter.OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }
}
