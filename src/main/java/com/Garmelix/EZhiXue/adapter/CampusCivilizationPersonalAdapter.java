/*
 * Binds CampusCivilization records into a RecyclerView using a single personal-row layout for
 * every record: name, class, score, formatted date, matter, a circular avatar and an optional
 * picture grid. The comma-separated pic string becomes the grid's URL array, and tapping a picture
 * starts PictureBrowseActivity with that array and the tapped index. Row, delete-button and
 * empty-grid taps go to three listeners the caller registers, each given the position captured at
 * bind time. The data list and the isDelete flag are the shared state, and each setter triggers a
 * full rebind.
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
 * Typed to MyViewHolder, so binding needs no casts; every item gets the same layout whatever its
 * flag.
 */
public class CampusCivilizationPersonalAdapter extends RecyclerView.Adapter<CampusCivilizationPersonalAdapter.MyViewHolder> {

    private Context mContext;

    private List<CampusCivilization> mDatas;
    /**
     * Delete mode flag; rows can be swiped to expose btnDelete only while it is true.
     */
    private boolean isDelete = false;
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * 圖片列表监听
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;

    //define interface
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row container view rather than the holder, plus the bind-time
         * position.
         */
        void onItemClick(View view, int position);
    }

    public interface OnDeleteItemListener {
        /**
         * Both of these callbacks receive the concrete MyViewHolder together with the bound
         * position.
         */
        void onDeleteItemClick(CampusCivilizationPersonalAdapter.MyViewHolder holder, int position);
    }

    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(CampusCivilizationPersonalAdapter.MyViewHolder holder, int position);
    }

    public CampusCivilizationPersonalAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference, so later edits to it show only after a notify call.
     */
    public CampusCivilizationPersonalAdapter(Context mContext, List<CampusCivilization> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public CampusCivilizationPersonalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_campuscivilizationpersonal, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final CampusCivilizationPersonalAdapter.MyViewHolder holder, final int position) {

        // Tags the row with its record, then pins the holder so RecyclerView keeps it out of its
        // reuse pool.
        holder.itemView.setTag(mDatas.get(position));
        holder.setIsRecyclable(false);

        CampusCivilization campusCivilization = mDatas.get(position);

        TextViewUtils.setText(holder.tv_studentName, campusCivilization.studentName);
        TextViewUtils.setText(holder.tv_gradeClass, campusCivilization.gradeClass);
        // The score is shown as stored, with no suffix added.
        TextViewUtils.setText(holder.tv_score, campusCivilization.score);
        TextViewUtils.setText(holder.tv_date, TimeUtils.timeStamp2Date(campusCivilization.date, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_matter, campusCivilization.matter);

        Glide.with(mContext).load(campusCivilization.studentPhoto)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(holder.iv_photo);

        // Swiping, the left-swipe direction and setIos all follow isDelete, so rows stay static
        // until setDelete(true).
        holder.swipeMenuLayout.setIos(isDelete).setLeftSwipe(isDelete);
        holder.swipeMenuLayout.setSwipeEnable(isDelete);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemListener.onDeleteItemClick(holder, position);
            }
        });

        holder.rl_campusCivilization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked container view; position is the value captured when this row
                // was bound.
                mOnItemClickListener.onItemClick(v, position);
            }
        });

        // A null or empty pic leaves the grid without an adapter or listeners from this bind.
        if (!TextUtils.isEmpty(campusCivilization.pic)) {

            // For example, "x.png,y.png,z.png" gives three URLs and so three grid cells.
            final String[] urls = campusCivilization.pic.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));

            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // Touches on empty grid area go to the empty-grid listener and are reported as
                    // consumed.
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                    return true;
                }
            });

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Here the shadowing position is the picture index: tapping the third cell
                    // sends 2 along with the whole urls array.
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

    @Override
    public int getItemCount() {
        // Null data counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * Holds the personal row's views, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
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

        public MyViewHolder(View view) {
            super(view);

            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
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
     * Swaps in a new list and rebinds every row.
     */
    public void setDatas(List<CampusCivilization> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Switches delete mode for every row, and the rebind reapplies the swipe settings.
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
