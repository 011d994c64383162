/*
 * Shows a vertical list of patrol entries. Each row holds a nested list of class records and a
 * grid of picture thumbnails. Binding a row hands its class records to a
 * LunchProjectTeacherPatrolContactAdapter inside a non-scrolling recycler. It also splits the
 * row's semicolon-joined picture string into URLs for the grid. Tapping a thumbnail opens
 * PictureBrowseActivity with the whole URL array, and touches on empty grid space go to an
 * optional listener that is read at touch time, so it may be set at any point.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectTeacherPatrol;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.Arrays;
import java.util.List;

public class LunchProjectTeacherPatrolAdapter extends RecyclerView.Adapter<LunchProjectTeacherPatrolAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference as passed in; it may be null, which getItemCount treats as
     * no rows.
     */
    private List<LunchProjectTeacherPatrol> mDatas;

    private Context mContext;

    private OnPicItemClickListener onPicItemClickListener = null;

    /**
     * Intent extra keys under which the tapped picture index and the full URL array are put for
     * the browse screen.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";



    public LunchProjectTeacherPatrolAdapter(Context context, List<LunchProjectTeacherPatrol>
            lunchProjectList) {
        this.mDatas = lunchProjectList;
        mContext = context;
    }

    @Override
    public LunchProjectTeacherPatrolAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout
                .items_lunch_project_teacher_patrol, parent, false);
        LunchProjectTeacherPatrolAdapter.MyViewHolder holder = new LunchProjectTeacherPatrolAdapter.MyViewHolder(layout);
        return holder;

    }

    @Override
    public void onBindViewHolder(final LunchProjectTeacherPatrolAdapter.MyViewHolder holder, final int position) {
        //将位置与holder绑定
        holder.itemView.setTag(position);
        // Keeps this holder out of the reuse pool. Nothing below clears the nested list or the
        // grid when an item has no class records or no pictures, so a reused holder would still
        // show another row's content.
        holder.setIsRecyclable(false);
        LunchProjectTeacherPatrol patrol = mDatas.get(position);
        // The inner list gets a vertical manager with nested scrolling off, so it does not scroll
        // apart from the outer list. A new inner adapter is built on every bind.
        if(patrol.lunchProjectTeacherPatrolContacts != null&& patrol.lunchProjectTeacherPatrolContacts.size() > 0){
            holder.rv_class.setHasFixedSize(true);
            FullyLinearLayoutManager layoutManager =
                    new FullyLinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_class.setLayoutManager(layoutManager);
            holder.rv_class.setNestedScrollingEnabled(false);
            LunchProjectTeacherPatrolContactAdapter adapter = new LunchProjectTeacherPatrolContactAdapter(mContext,patrol.lunchProjectTeacherPatrolContacts);
            holder.rv_class.setAdapter(adapter);
        }

        if(!TextUtils.isEmpty(patrol.enclosure)){
            // Splits on semicolons, e.g. "a.jpg;b.jpg" gives two URLs. String.split drops trailing
            // empty pieces, so "a.jpg;" gives one URL, but an empty piece between two semicolons
            // is kept.
            String[] urls = patrol.enclosure.split(";");
            holder.gridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls)));
            // Returns true, marking the touch as handled, only when an empty-area listener is
            // registered; the listener gets this holder and the row's position.
            holder.gridView.setOnTouchInvalidPositionListener(
                    new NoScrollGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            if (onEmptyGridViewClickListener != null) {
                                onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder,
                                        position);
                                return true;
                            }
                            return false;
                        }
                    });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Here position is the tapped thumbnail's index, shadowing the row position.
                    // With the two URLs above, tapping the second cell sends index 1 together with
                    // both URLs and the storage site constant.
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    intent.putExtra("storageSite",
                            FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and rebinds every row, which rebuilds each nested adapter and
     * grid.
     */
    public void setDatas(List<LunchProjectTeacherPatrol> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnPicItemClickListener(OnPicItemClickListener onPicItemClickListener) {
        this.onPicItemClickListener = onPicItemClickListener;
    }
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView ;
        NoScrollRecyclerView rv_class;


        public MyViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder from the items_lunch_project_teacher_patrol
            // layout.
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            rv_class = (NoScrollRecyclerView)view.findViewById(R.id.rv_class);

        }
    }


    public interface OnPicItemClickListener {
        void onPicItemClick(View view, int parentPos, int pos);
    }

    /**
     * Receives the holder and the outer row position when a touch lands on empty grid space.
     */
    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(LunchProjectTeacherPatrolAdapter.MyViewHolder holder, int parentPos);
    }

}
