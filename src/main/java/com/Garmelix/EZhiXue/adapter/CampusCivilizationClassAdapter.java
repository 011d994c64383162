/*
 * Lists campus civilization records per class with score, date, matter and a grid of pictures, and
 * reports row taps, delete taps and taps on empty grid space to host listeners. Tapping a picture
 * opens PictureBrowseActivity with every picture URL of that record and the tapped index. A shared
 * isDelete flag decides in each bind whether rows can swipe to show the delete button. setDelete
 * and setDatas change that shared state and redraw every row. The row, delete and empty-grid
 * listeners are called without checks, so they are meant to be set before rows are tapped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

/**
 * 校园文明班级适配器
 */
public class CampusCivilizationClassAdapter extends RecyclerView.Adapter<CampusCivilizationClassAdapter.MyViewHolder> {
    /**
     * Extra keys the picture browser reads, one for the URL array and one for the start index.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * When true, rows can be swiped to reveal the delete button; it is false until
     * setDelete(true).
     */
    private boolean isDelete = false;
    private Context mContext;
    private List<CampusCivilization> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;
    //删除点击选中项监听接口
    public interface OnDeleteItemListener {
        void onDeleteItemClick(MyViewHolder myViewHolder, int position);
    }
    /**
     * Called when a touch inside the picture grid lands on no picture.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;
    //空白点击选中项监听接口
    public interface OnEmptyGridViewClickListener {
        public void onEmptyGridViewClickListener(MyViewHolder viewHolder, int position);
    }
    /**
     * Starts without data; rows appear once setDatas is called.
     */
    public CampusCivilizationClassAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CampusCivilizationClassAdapter(Context mContext, List<CampusCivilization> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_campuscivilizationclass, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //绑定数据
        holder.itemView.setTag(mDatas.get(position));
        // Keeps this holder tied to one record so its grid adapter, swipe setting and listeners
        // are not reused for another position.
        holder.setIsRecyclable(false);
        CampusCivilization campusCivilization = mDatas.get(position);
        TextViewUtils.setText(holder.tv_gradeClass, campusCivilization.gradeClass);
        // Appends the "分" unit, so a score of 95 shows as "95分".
        TextViewUtils.setText(holder.tv_score, campusCivilization.score+"分");
        TextViewUtils.setText(holder.tv_date, TimeUtils.timeStamp2Date(campusCivilization.date, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_matter, campusCivilization.matter);
        // Applies the shared delete mode to this row; setDelete redraws all rows so every row
        // follows a change.
        if(isDelete){
            holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
            holder.swipeMenuLayout.setSwipeEnable(true);
        }else{
            holder.swipeMenuLayout.setIos(false).setLeftSwipe(false);
            holder.swipeMenuLayout.setSwipeEnable(false);
        }
        //添加监听事件
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemListener.onDeleteItemClick(holder, position);
            }
        });
        holder.rl_campusCivilization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        // With no pictures, no grid adapter or grid listeners are set for the row.
        if(!TextUtils.isEmpty(campusCivilization.pic)){
            // pic holds comma-separated URLs; "a.jpg,b.jpg" gives two URLs and a two-cell grid.
            final String[] urls= campusCivilization.pic.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                    return true;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    Bundle bundle=new Bundle();
                    // Sends the whole URL array so the browser can page through all of this
                    // record's pictures, starting at the tapped one.
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows while mDatas is null.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_gradeClass;
        TextView tv_score;
        TextView tv_date;
        TextView tv_matter;
        SwipeMenuLayout swipeMenuLayout;
        Button btnDelete;
        NoScrollGridView gridView;
        RelativeLayout rl_campusCivilization;
        public MyViewHolder(View view) {
            super(view);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            tv_gradeClass =  (TextView) view.findViewById(R.id.tv_gradeClass);
            tv_score =  (TextView) view.findViewById(R.id.tv_score);
            tv_date =  (TextView) view.findViewById(R.id.tv_date);
            tv_matter =  (TextView) view.findViewById(R.id.tv_matter);
            btnDelete =  (Button) view.findViewById(R.id.btnDelete);
            rl_campusCivilization = (RelativeLayout) view.findViewById(R.id.rl_campusCivilization);
            gridView =  (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        }
    }
    /**
     * 提供一个set方法，可以更新mDatas这个数据
     */
    public void setDatas(List<CampusCivilization> datas) {
        // Stores the new list reference and rebinds all rows.
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    /**
     * 提供一个set方法，可以更新isDelete这个状态
     */
    public void setDelete(boolean delete) {
        // Rebinding every row is needed because the swipe setting is applied only during bind.
        isDelete = delete;
        notifyDataSetChanged();
    }
    /**
     *点击校园文明班级列表监听接口
     */
    public interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view , int position);
    }
    /**
     *点击校园文明班级列表点击事件监听
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     *删除选中项点击事件监听
     */
    public void setOnDeleteItemClickListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }
    /**
     * 点击网格视图空白
     */
    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener){
        this.onEmptyGridViewClickListener=onEmptyGridViewClickListener;
    }
}
