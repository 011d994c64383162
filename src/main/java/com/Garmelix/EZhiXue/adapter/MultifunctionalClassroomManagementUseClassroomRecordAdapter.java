/*
 * Binds MultifunctionalClassroomManagementUse records to rows with an optional user-name label and
 * a horizontal strip of attachment images. The enclosure string is split on commas into an array
 * of URLs. That array feeds a TeachingAndResearchManagementSignInEnclosureAdapter nested inside
 * the row. Tapping an image starts PictureBrowseActivity with the tapped index, the full URL array
 * and a storage-site extra. The two public constants name the index and URL extras on that intent.
 * Holders are not recycled, and each bind builds a new layout manager and inner adapter for its
 * row.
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
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementUse;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：个人使用中教室记录Adapter
 */
public class MultifunctionalClassroomManagementUseClassroomRecordAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementUseClassroomRecordAdapter.MyViewHolder> {
    /**
     * Intent extra key for the int index of the tapped image.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Bundle key for the String array holding every image URL of the record.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Held by reference to the caller's list; null gives zero rows.
     */
    private List<MultifunctionalClassroomManagementUse> mDatas;
    private Context mContext;


    public MultifunctionalClassroomManagementUseClassroomRecordAdapter(Context mContext, List<MultifunctionalClassroomManagementUse> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_my_use_classroom_record, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tag is the bound record object rather than its index, so code holding only the view
        // gets the bean directly.
        holder.itemView.setTag(mDatas.get(position));
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        MultifunctionalClassroomManagementUse multifunctionalClassroomManagementUse = mDatas.get(position);
        String flag = multifunctionalClassroomManagementUse.flag;
        // Only flag "2" shows tv_userName; null and every other value hide it.
        if("2".equals(flag)){
            holder.tv_userName.setVisibility(View.VISIBLE);
        }else{
            holder.tv_userName.setVisibility(View.GONE);
        }

        //附件
        if(!TextUtils.isEmpty(multifunctionalClassroomManagementUse.enclosure)){
            // For example, "a.jpg,b.jpg" gives two URLs. String.split drops trailing empty
            // strings, so "a.jpg," gives one, while ",a.jpg" keeps an empty first entry.
            final String[] image_urls = multifunctionalClassroomManagementUse.enclosure.split(",");

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // Horizontal orientation lays the attachment images out in a single row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_image.setLayoutManager(linearLayoutManager);
            // Arrays.asList wraps the same array that is later put in the bundle. The inner list
            // and the browse intent therefore hold the same URLs in the same order.
            TeachingAndResearchManagementSignInEnclosureAdapter adapter = new TeachingAndResearchManagementSignInEnclosureAdapter(mContext, Arrays.asList(image_urls));
            holder.rv_image.setAdapter(adapter);
            adapter.setOnItemClickListener(new TeachingAndResearchManagementSignInEnclosureAdapter.OnClickListener() {
                @Override
                public void onItemClick(TeachingAndResearchManagementSignInEnclosureAdapter.MyViewHolder holder, int position) {
                    //查看图片
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);

                    // This extra uses the literal key "storageSite" with a path constant from
                    // FileGlobalUtils.
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_MULTIFUNCTIONAL_CLASSROOM_MANAGEMENT_IMAGE_SAVE);

                    Bundle bundle = new Bundle();
                    // image_urls is final and captured by this listener, so each row's click opens
                    // its own record's images.
                    bundle.putStringArray(EXTRA_IMAGE_URLS, image_urls);
                    intent.putExtras(bundle);

                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so no bind call reaches mDatas.get.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and rebinds every row, rebuilding each row's image strip from the new
     * records.
     */
    public void setDatas(List<MultifunctionalClassroomManagementUse> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NoScrollRecyclerView rv_image;
        TextView tv_userName;

        public MyViewHolder(View view) {
            super(view);

            rv_image = (NoScrollRecyclerView) view.findViewById(R.id.rv_image);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        }
    }

    /**
     * Each row's id equals its position; for example, row 4 has id 4, so ids shift when rows are
     * inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
