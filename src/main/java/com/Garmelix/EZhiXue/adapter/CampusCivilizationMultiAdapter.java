/*
 * Binds a list of CampusCivilization records into a RecyclerView and picks one of two row layouts
 * for each record from its flag: "0" gets the class layout and every other value gets the personal
 * layout. Binding fills the text views, loads a circular avatar for personal rows, and builds an
 * optional picture grid from the comma-separated pic string. Tapping a picture opens
 * PictureBrowseActivity with all of the record's URLs and the tapped index. Row taps,
 * delete-button taps and taps on empty grid space go to three listeners the caller registers. The
 * data list and the isDelete flag are the shared state, and each setter triggers a full rebind so
 * every row picks up the change.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Extends the raw Adapter type so one adapter can return two unrelated holder classes;
 * onBindViewHolder tells them apart with instanceof.
 */
public class CampusCivilizationMultiAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<CampusCivilization> mDatas;
    /**
     * While true, rows can be swiped to expose their delete button; it starts false, so swiping
     * stays off until setDelete(true).
     */
    private boolean isDelete = false;
    /**
     * Intent extra keys: the URL array travels in a Bundle under EXTRA_IMAGE_URLS and the tapped
     * picture's index goes under EXTRA_IMAGE_INDEX.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * 圖片列表监听
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;
    /**
     * These listeners stay null until their setters run, and each click handler calls its listener
     * directly, so register all three before rows can be tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder; only 0 is
     * checked explicitly, so any other value yields a personal row.
     */
    public final static int TYPE_CAMPUS_CIVILIZATION_CLASS = 0;
    public final static int TYPE_CAMPUS_CIVILIZATION_PERSONAL = 1;

    //define interface
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the row's holder and the adapter position captured when that row was bound.
         */
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnEmptyGridViewClickListener {
        /**
         * Called when a touch in a row's picture grid lands on no picture, with that row's holder
         * and bound position.
         */
        void onEmptyGridViewClickListener(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Leaves mDatas null; getItemCount then reports 0 until setDatas supplies a list.
     */
    public CampusCivilizationMultiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CampusCivilizationMultiAdapter(Context mContext, List<CampusCivilization> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent's context without attaching to it; the holder class returned
        // here is what onBindViewHolder later switches on.
        if (viewType == TYPE_CAMPUS_CIVILIZATION_CLASS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_campuscivilizationclass, parent, false);
            RecyclerView.ViewHolder holder = new MyViewHolderClass(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_campuscivilizationpersonal, parent, false);
            RecyclerView.ViewHolder holder = new MyViewHolderPersonal(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Tags the row view with its record so code holding only the view can reach the data.
        holder.itemView.setTag(mDatas.get(position));
        // Marks the holder as not recyclable, so RecyclerView will not return it to its pool for
        // reuse at another position.
        holder.setIsRecyclable(false);

        CampusCivilization campusCivilization = mDatas.get(position);

        if (holder instanceof MyViewHolderClass) {
            final MyViewHolderClass myViewHolderClass = (MyViewHolderClass) holder;
            TextViewUtils.setText(myViewHolderClass.tv_gradeClass, campusCivilization.gradeClass);
            // Class rows append a fixed one-character suffix to the score; personal rows in this
            // adapter leave tv_score untouched.
            TextViewUtils.setText(myViewHolderClass.tv_score, campusCivilization.score + "\u5206");
            // TimeUtils formats the stored timestamp to minute precision: year-month-day, then
            // hours and minutes.
            TextViewUtils.setText(myViewHolderClass.tv_date, TimeUtils.timeStamp2Date(campusCivilization.date, "yyyy-MM-dd HH:mm"));
            TextViewUtils.setText(myViewHolderClass.tv_matter, campusCivilization.matter);

            // Swipe is enabled and set to left-swipe only while isDelete is true; setIos receives
            // the same flag, so turning delete mode off switches all three off.
            myViewHolderClass.swipeMenuLayout.setIos(isDelete).setLeftSwipe(isDelete);
            myViewHolderClass.swipeMenuLayout.setSwipeEnable(isDelete);
            myViewHolderClass.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position used here is the one captured at bind time; it is not read
                    // again when the button is tapped.
                    onDeleteItemListener.onDeleteItemClick(holder, position);
                }
            });

            myViewHolderClass.rl_campusCivilization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(myViewHolderClass, position);
                }
            });

            // Pictures are optional: with a null or empty pic string, this bind sets no grid
            // adapter and no grid listeners.
            if (!TextUtils.isEmpty(campusCivilization.pic)) {
                // Splits on commas, so "a.jpg,b.jpg" gives two URLs; String.split drops trailing
                // empty strings, so "a.jpg," gives one.
                final String[] urls = campusCivilization.pic.split(",");
                myViewHolderClass.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));

                // Touches that hit no picture cell go to the empty-grid listener with this row's
                // holder and position, and returning true reports them as consumed.
                myViewHolderClass.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                        return true;
                    }
                });

                myViewHolderClass.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Inside this callback, position is the picture's index in the grid and
                        // shadows the row position; tapping the second picture sends index 1
                        // together with the whole urls array.
                        Intent intent = new Intent(mContext,
                                PictureBrowseActivity.class);
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);
                        // Passes the FileGlobalUtils campus-civilization image constant under the
                        // storageSite key.
                        intent.putExtra("storageSite", FileGlobalUtils.FILE_CAMPUS_CIVILIZATION_IMAGE_SAVE);

                        Bundle bundle = new Bundle();
                        // The full array goes in a Bundle so the browser receives every picture of
                        // this record along with the start index.
                        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);

                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof MyViewHolderPersonal) {
            // Personal rows add the student's name and avatar and do not set the score.
            final MyViewHolderPersonal myViewHolderPersonal = (MyViewHolderPersonal) holder;
            TextViewUtils.setText(myViewHolderPersonal.tv_studentName, campusCivilization.studentName);
            TextViewUtils.setText(myViewHolderPersonal.tv_gradeClass, campusCivilization.gradeClass);
            TextViewUtils.setText(myViewHolderPersonal.tv_date, TimeUtils.timeStamp2Date(campusCivilization.date, "yyyy-MM-dd HH:mm"));
            TextViewUtils.setText(myViewHolderPersonal.tv_matter, campusCivilization.matter);

            // Glide loads studentPhoto cropped to a circle; the default avatar shows while loading
            // and again if loading fails.
            Glide.with(mContext).load(campusCivilization.studentPhoto)
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .into(myViewHolderPersonal.iv_photo);

            myViewHolderPersonal.swipeMenuLayout.setIos(isDelete).setLeftSwipe(isDelete);
            myViewHolderPersonal.swipeMenuLayout.setSwipeEnable(isDelete);
            myViewHolderPersonal.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteItemListener.onDeleteItemClick(holder, position);
                }
            });

            myViewHolderPersonal.rl_campusCivilization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(myViewHolderPersonal, position);
                }
            });

            // Picture handling mirrors the class branch: the same split, the same grid adapter and
            // the same browser intent.
            if (!TextUtils.isEmpty(campusCivilization.pic)) {

                final String[] urls = campusCivilization.pic.split(",");
                myViewHolderPersonal.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));

                myViewHolderPersonal.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                        return true;
                    }
                });

                myViewHolderPersonal.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext,
                                PictureBrowseActivity.class);
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);
                        intent.putExtra("storageSite", FileGlobalUtils.FILE_CAMPUS_CIVILIZATION_IMAGE_SAVE);

                        Bundle bundle = new Bundle();
                        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);

                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact string "0" selects the class layout; calling equals on the literal means
        // a null flag selects the personal layout instead of throwing.
        if ("0".equals(mDatas.get(position).flag)) {//班级值日
            return TYPE_CAMPUS_CIVILIZATION_CLASS;
        } else {//个人文明
            return TYPE_CAMPUS_CIVILIZATION_PERSONAL;
        }
        
    }

    /**
     * Holder for the personal layout; its views are looked up once here and reused on every bind
     * of this holder.
     */
    public class MyViewHolderPersonal extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tv_studentName;
        ImageView iv_photo;
        TextView tv_gradeClass;
        TextView tv_score;
        TextView tv_date;
        TextView tv_matter;
        Button btnDelete;
        RelativeLayout rl_campusCivilization;
        NoScrollGridView gridView;

        public MyViewHolderPersonal(View view) {
            super(view);

            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
            tv_gradeClass = (TextView) view.findViewById(R.id.tv_gradeClass);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_matter = (TextView) view.findViewById(R.id.tv_matter);
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            rl_campusCivilization = (RelativeLayout) view.findViewById(R.id.rl_campusCivilization);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        }
    }

    /**
     * Holder for the class layout, which has no name or photo views; the view ids it shares with
     * the personal layout let both branches bind their common fields the same way.
     */
    public class MyViewHolderClass extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tv_gradeClass;
        TextView tv_score;
        TextView tv_date;
        TextView tv_matter;
        Button btnDelete;
        RelativeLayout rl_campusCivilization;
        NoScrollGridView gridView;

        public MyViewHolderClass(View view) {
            super(view);

            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_gradeClass = (TextView) view.findViewById(R.id.tv_gradeClass);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_matter = (TextView) view.findViewById(R.id.tv_matter);
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            rl_campusCivilization = (RelativeLayout) view.findViewById(R.id.rl_campusCivilization);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        }
    }


    /**
     * Stores the given list reference rather than a copy, then rebinds every row; later edits to
     * that same list need another notify call.
     */
    public void setDatas(List<CampusCivilization> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Toggles delete mode for all rows at once, and the full rebind reapplies the swipe settings
     * in onBindViewHolder.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }
}
