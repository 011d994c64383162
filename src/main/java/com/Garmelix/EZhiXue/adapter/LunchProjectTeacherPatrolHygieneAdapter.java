/*
 * Binds one row per LunchProjectTeacherPatrolClass bean: class name, a star rating with a text
 * tag, a remark box and a picture grid. A flag of "2" renders a finished record. In that mode
 * everything is locked, a stored score is snapped to a whole number, and tapping a picture opens
 * PictureBrowseActivity with all picture URLs. Any other flag renders an editable form whose
 * rating and text listeners write score and remark straight into the row's bean. Picture preview,
 * add and delete requests are forwarded with the holder and row position to callbacks the host
 * registers.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectTeacherPatrolClass;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectTeacherPatrolHygieneAdapter extends RecyclerView.Adapter<LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder> {

    private List<LunchProjectTeacherPatrolClass> mDatas;
    private Context mContext;

    public LunchProjectTeacherPatrolHygieneAdapter(Context context, List<LunchProjectTeacherPatrolClass> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder holder = null;

        view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_teacher_patrol_hygiene, parent, false);
        holder = new LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Holders are never pooled, so each bind starts from a freshly inflated view and the
        // listeners added here stay bound to this row's bean.
        holder.setIsRecyclable(false);

        final LunchProjectTeacherPatrolClass lunchProjectTeacherPatrolClass = mDatas.get(position);
        holder.tv_class.setText(lunchProjectTeacherPatrolClass.className);
        // An empty score leaves the stars unset; any other score must be a numeric string. tv_tag
        // starts as "很好" and is only replaced when a case below or a rating change matches.
        if(!TextUtils.isEmpty(lunchProjectTeacherPatrolClass.score)) {
            holder.rb.setStar(Float.valueOf(lunchProjectTeacherPatrolClass.score));
        }
        holder.tv_tag.setText("很好");

        // Flag "2" is the read-only mode; any other value, including null, falls through to the
        // editable form.
        if("2".equals(lunchProjectTeacherPatrolClass.flag)){
            // A null or empty remark shows the placeholder text instead of a blank box.
            if(TextUtils.isEmpty(lunchProjectTeacherPatrolClass.remark)) {
                holder.et_content.setText("暂无巡检情况说明");
            }else{
                holder.et_content.setText(lunchProjectTeacherPatrolClass.remark);
            }

            // Disabling alone is backed up by a touch listener below, since the rating widget is a
            // custom class whose handling of the enabled state isn't relied on.
            holder.rb.setEnabled(false);
            holder.rb.setClickable(false);
            holder.rb.setFocusable(false);
            holder.rb.setFocusableInTouchMode(false);
            // Returning true consumes every touch event, so taps and drags never reach the rating
            // widget's own handling.
            holder.rb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {// 屏蔽touch事件
                    return true;
                }
            });

            if(!TextUtils.isEmpty(lunchProjectTeacherPatrolClass.score)) {
                // The stored score is parsed as a double and truncated, then written back as a
                // whole-number string. For example "4.0" becomes "4" with tag "“好”", and "3.7"
                // becomes "3" with "“一般”". Values such as "0" or "6" match no case, so both the
                // score and the default tag stay unchanged.
                switch (Double.valueOf(lunchProjectTeacherPatrolClass.score).intValue()) {
                    case 1:
                        lunchProjectTeacherPatrolClass.score = "1";
                        holder.tv_tag.setText("“差”");
                        break;
                    case 2:
                        lunchProjectTeacherPatrolClass.score = "2";
                        holder.tv_tag.setText("“欠佳”");
                        break;
                    case 3:
                        lunchProjectTeacherPatrolClass.score = "3";
                        holder.tv_tag.setText("“一般”");
                        break;
                    case 4:
                        lunchProjectTeacherPatrolClass.score = "4";
                        holder.tv_tag.setText("“好”");
                        break;
                    case 5:
                        lunchProjectTeacherPatrolClass.score = "5";
                        holder.tv_tag.setText("“很好”");
                        break;
                }
            }

            // In read-only mode the remark box is locked and the divider and length counter are
            // hidden.
            holder.et_content.setEnabled(false);
            holder.tv_line.setVisibility(View.GONE);
            holder.tv_size.setVisibility(View.GONE);

            // With a null or empty enclosure list, the grid gets no adapter or listeners in this
            // mode.
            if(lunchProjectTeacherPatrolClass.enclosure != null && lunchProjectTeacherPatrolClass.enclosure.size() > 0) {
                // The URL array is copied once here, so the browser receives the pictures as they
                // were at bind time.
                final String[] urls = lunchProjectTeacherPatrolClass.enclosure.toArray(new String[lunchProjectTeacherPatrolClass.enclosure.size()]);
                // The cast requires enclosure to be an ArrayList at runtime; any other List type
                // throws ClassCastException.
                LunchProjectPictureGridAdapter lunchProjectPictureGridAdapter = new LunchProjectPictureGridAdapter(mContext, (ArrayList<String>) lunchProjectTeacherPatrolClass.enclosure);
                holder.noScrollGridView.setAdapter(lunchProjectPictureGridAdapter);
                // Taps on grid space outside any picture cell go to the empty-grid listener.
                // Returning true marks the touch as handled only when such a listener is set.
                holder.noScrollGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        if (null != onEmptyGridViewClickListener) {
                            onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                            return true;
                        }else{
                            return false;
                        }
                    }
                });
                holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        // Here position is the tapped picture's index in the grid, shadowing the
                        // row position, and it is paired with the full URL array below.
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);
                        intent.putExtra("storageSite",FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else{
            // Editable form: the rating, remark box and counter are all switched back on.
            holder.et_content.setEnabled(true);

            // The remark is restored before the watcher is added, so restoring it neither writes
            // back into the bean nor updates the counter.
            if(!TextUtils.isEmpty(lunchProjectTeacherPatrolClass.remark)) {
                holder.et_content.setText(lunchProjectTeacherPatrolClass.remark);
            }

            holder.rb.setEnabled(true);
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.tv_size.setVisibility(View.VISIBLE);

            // Each rating change rewrites both the bean's score and the tag text.
            holder.rb.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                    // The rating is rounded to the nearest integer first: 2.5 becomes 3 and gives
                    // "3" and "“一般”", while 0.4 becomes 0, matches no case and changes nothing.
                    switch (Math.round(RatingCount)) {
                        case 1:
                            lunchProjectTeacherPatrolClass.score = "1";
                            holder.tv_tag.setText("“差”");
                            break;
                        case 2:
                            lunchProjectTeacherPatrolClass.score = "2";
                            holder.tv_tag.setText("“欠佳”");
                            break;
                        case 3:
                            lunchProjectTeacherPatrolClass.score = "3";
                            holder.tv_tag.setText("“一般”");
                            break;
                        case 4:
                            lunchProjectTeacherPatrolClass.score = "4";
                            holder.tv_tag.setText("“好”");
                            break;
                        case 5:
                            lunchProjectTeacherPatrolClass.score = "5";
                            holder.tv_tag.setText("“很好”");
                            break;
                    }
                }
            });

            holder.et_content.setEnabled(true);
            // Every edit copies the whole text into the bean's remark and updates the counter. For
            // example, 12 characters shows "12/240"; the count uses String.length, so each
            // character outside the Basic Multilingual Plane counts as 2.
            holder.et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    lunchProjectTeacherPatrolClass.remark = s.toString();
                    holder.tv_size.setText(s.toString().length() + "/" + 240);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //图片部分
            PictureGridGroupEnclosureAdapter gridAdapter = new PictureGridGroupEnclosureAdapter(mContext, (ArrayList<String>)lunchProjectTeacherPatrolClass.enclosure);
            // The grid adapter above wraps the bean's own enclosure list, capped at 2 pictures and
            // laid out in 5 columns.
            gridAdapter.setMaxCount(2);
            holder.noScrollGridView.setAdapter(gridAdapter);
            holder.noScrollGridView.setNumColumns(5);
            holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Forwards the holder, the row position and the tapped grid index i, so the
                    // host can locate both the row and the picture.
                    onPreImageCallback.onPreImage(holder, position, i);
                }
            });
            //删除图片回调
            gridAdapter.setDeleteImageCallBack(new PictureGridGroupEnclosureAdapter.DeleteImageCallBack() {
                @Override
                public void deleteImageCallBack(int index) {
                    // index is the picture's position within this row's grid, passed on with the
                    // row position.
                    onDeleteImageCallback.onDeleteImage(holder, position, index);
                }
            });
            //添加图片回调
            gridAdapter.setAddImageCallBack(new PictureGridGroupEnclosureAdapter.addImageCallBack() {
                @Override
                public void addImageCallBack() {
                    // Add requests carry only the holder and row position; the host decides where
                    // the new picture goes.
                    onAddImageCallback.onAddImage(holder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<LunchProjectTeacherPatrolClass> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Used for preview taps in editable rows.
     */
    private OnPreImageCallback onPreImageCallback = null;

    public void setOnPreImageCallback(OnPreImageCallback l) {
        onPreImageCallback = l;
    }

    public interface OnPreImageCallback {
        public void onPreImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder myViewHolder, int methodFuntionClassify, int index);
    }

    private OnDeleteImageCallback onDeleteImageCallback = null;

    public void setOnDeleteImageCallback(OnDeleteImageCallback l) {
        onDeleteImageCallback = l;
    }

    public interface OnDeleteImageCallback {
        public void onDeleteImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder myViewHolder, int methodFuntionClassify, int index);
    }

    private OnAddImageCallback onAddImageCallback = null;

    public void setOnAddImageCallback(OnAddImageCallback l) {
        onAddImageCallback = l;
    }

    public interface OnAddImageCallback {
        public void onAddImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder myViewHolder, int methodFuntionClassify);
    }

    /**
     * When unset, taps on empty grid space report unhandled, so the grid processes them normally.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener = null;

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener l) {
        onEmptyGridViewClickListener = l;
    }

    public interface OnEmptyGridViewClickListener {
        public void onEmptyGridViewClickListener(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder myViewHolder, int position);
    }

    /**
     * rb is the project's own RatingBar widget, which exposes setStar and OnRatingChangeListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        TextView tv_class;
        RatingBar rb;
        TextView tv_tag;
        RelativeLayout rl_content;
        EmojiEditText et_content;
        TextView tv_size;
        TextView tv_line;
        NoScrollGridView noScrollGridView;

        public MyViewHolder(View itemView) {
            super(itemView);

            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);
            rb = (RatingBar) itemView.findViewById(R.id.rb_star);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            et_content = (EmojiEditText) itemView.findViewById(R.id.et_content);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            noScrollGridView = (NoScrollGridView) itemView.findViewById(R.id.noScrollgridview);
        }
    }

    // start PictureBrowseActivity extras
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Key for the String array of picture URLs, put into the intent through a Bundle alongside
     * EXTRA_IMAGE_INDEX.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    // end PictureBrowseActivity extras
}
