/*
 * Binds HelpThePoor records to rows that show personal details, household size, village, liable
 * person, reason, content and creation date, plus an optional grid of pictures. The pic field is a
 * comma-separated string whose parts feed the grid and, on tap, PictureBrowseActivity, which
 * receives the full URL array and the tapped index. Phone taps go to a caller-supplied listener
 * with the holder and the row position. Each holder is marked non-recyclable during bind.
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
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.HelpThePoor;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

public class HelpThePoorAdapter extends RecyclerView.Adapter<HelpThePoorAdapter.MyViewHolder> {
    /**
     * Intent extra keys under which the URL array and the tapped index are handed to
     * PictureBrowseActivity.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    private Context mContext;
    private List<HelpThePoor> mDatas;
    private OnPhoneItemListener onPhoneItemListener = null;

    /**
     * Leaves the list null, so no rows appear until setDatas supplies one.
     */
    public HelpThePoorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public HelpThePoorAdapter(Context mContext, List<HelpThePoor> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_helpthepoor, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not return it to the pool for
        // reuse while the flag is false.
        holder.setIsRecyclable(false);
        // The tag holds the record itself rather than its position, for code that reads the row
        // view's tag.
        holder.itemView.setTag(mDatas.get(position));
        final HelpThePoor vo = mDatas.get(position);

        TextViewUtils.setText(holder.tv_userName, vo.userName);
        TextViewUtils.setText(holder.tv_sex, vo.gender);
        // The household size is joined with the people-count suffix, e.g. a population of 4 is
        // shown as "4口人".
        TextViewUtils.setText(holder.tv_count, vo.population + "口人");
        TextViewUtils.setText(holder.tv_type, vo.property);
        TextViewUtils.setText(holder.tv_phone, vo.phone);
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(vo.create_time, "yyyy-MM-dd"));
        TextViewUtils.setText(holder.tv_village, vo.village);
        TextViewUtils.setText(holder.tv_personLiable, vo.liable_name);
        TextViewUtils.setText(holder.tv_reason, vo.poverty_reason);
        TextViewUtils.setText(holder.tv_content, vo.effective_content);

        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnPhoneItemClickListener must be called
                // before a phone number can be tapped.
                onPhoneItemListener.onPhoneItemClick(holder, position);
            }
        });

        // A null or empty pic skips this block, so no grid adapter or click listener is set for
        // that row here.
        if (!TextUtils.isEmpty(vo.pic)) {
            // e.g. "a.jpg,b.jpg" gives two URLs; String.split drops trailing empty parts, so a
            // trailing comma adds no extra cell.
            final String[] urls = vo.pic.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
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
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference without copying it and rebinds all rows.
     */
    public void setDatas(List<HelpThePoor> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnPhoneItemClickListener(OnPhoneItemListener listener) {
        this.onPhoneItemListener = listener;
    }

    public interface OnPhoneItemListener {
        void onPhoneItemClick(MyViewHolder holder, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_userName, tv_sex, tv_count, tv_time, tv_type, tv_phone, tv_village, tv_personLiable, tv_reason, tv_content;
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_sex = (TextView) view.findViewById(R.id.tv_sex);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_village = (TextView) view.findViewById(R.id.tv_village);
            tv_personLiable = (TextView) view.findViewById(R.id.tv_personLiable);
            tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        }
    }
}
