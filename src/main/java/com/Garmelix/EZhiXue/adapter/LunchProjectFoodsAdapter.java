/*
 * Shows LunchProjectFood rows in a RecyclerView, or a single empty-state row when the list has no
 * items. getItemCount and getItemViewType both test the list size, so an empty list yields exactly
 * one row of VIEW_TYPE_EMPTY. onCreateViewHolder gives that row a plain holder, and
 * onBindViewHolder leaves it unbound. Food rows show the food name, the name field and a cover
 * image. Tapping the detail text goes to the optional OnItemListener; tapping the cover opens
 * PictureBrowseActivity on that one image.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectFood;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectFoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LunchProjectFood> mDatas;
    private Context mContext;
    private OnItemListener onItemListener = null;

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public LunchProjectFoodsAdapter(Context mContext, List<LunchProjectFood> datas) {
        mDatas = datas;
        this.mContext = mContext;
    }

    /**
     * These are the view types returned by getItemViewType: 0 for the empty-state row and 1 for a
     * food row.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_EMPTY gets a food row.
        if (viewType == VIEW_TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_lunch_project, parent, false);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the empty
            // row needs no view lookups.
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_lunch_project_foods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only food rows are bound; the empty-state holder fails this check and keeps its layout
        // as inflated.
        if (holder instanceof MyViewHolder) {
            final LunchProjectFood lunchProjectFood = mDatas.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            TextViewUtils.setText(myViewHolder.tv_name, lunchProjectFood.foodName);
            TextViewUtils.setText(myViewHolder.tv_varietyOfDishes, lunchProjectFood.name);
            // The cover is rounded with a GlideRoundTransform built with 3; the food icon shows
            // while loading and when loading fails.
            Glide.with(mContext)
                    .load(lunchProjectFood.cover)
                    .transform(new GlideRoundTransform(mContext, 3))
                    .placeholder(R.mipmap.lunch_project_food_pic_icon)
                    .error(R.mipmap.lunch_project_food_pic_icon)
                    .into(myViewHolder.iv_cover);

            // The listener is looked up at click time; if it is null, detail taps are ignored.
            myViewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(myViewHolder, position);
                    }
                }
            });

            myViewHolder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Browsing is skipped when the cover URL is null or empty, since there would
                    // be no image to show.
                    if (!TextUtils.isEmpty(lunchProjectFood.cover)) {
                        Log.i("======= ", "图片不为空");
                        // Wraps the single cover in a one-element array and starts at index 0,
                        // using the same image_index and image_urls keys as the live adapter's
                        // picture browsing.
                        String[] urls = new String[]{lunchProjectFood.cover};
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        intent.putExtra("image_index", 0);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("image_urls", urls);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still counts one row so the empty-state view appears: a size of 0 gives 1
        // row, and a size of 3 gives 3 rows.
        if (mDatas.size() == 0) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so all rows in
        // one pass share a single type.
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_detail, tv_name, tv_varietyOfDishes;
        ImageView iv_cover;

        public MyViewHolder(View view) {
            super(view);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_varietyOfDishes = (TextView) view.findViewById(R.id.tv_varietyOfDishes);
        }
    }

    /**
     * Setting an empty list switches the adapter to the single empty-state row on redraw.
     */
    public void setDatas(List<LunchProjectFood> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

}
