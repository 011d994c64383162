/*
 * Binds HelpThePoor records with the same fields and picture grid as the plain list adapter, and
 * adds a swipe menu with delete and edit buttons. The isDelete flag, set through setDelete, turns
 * swiping on or off for every row and forces a full rebind so rows already on screen pick up the
 * change. Delete, edit and phone taps each go to their own caller-supplied listener with the
 * holder and the bind-time row position. Picture taps open PictureBrowseActivity with the tapped
 * index and the full URL array split from the comma-separated pic field.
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
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.HelpThePoor;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class HelpThePoorMyAdapter extends RecyclerView.Adapter<HelpThePoorMyAdapter.MyViewHolder> {

    /**
     * Intent extra keys for the URL array and the tapped index passed to PictureBrowseActivity.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private Context mContext;
    private List<HelpThePoor> mDatas;
    /**
     * Shared by all rows and false by default, so rows cannot be swiped open until setDelete(true)
     * is called.
     */
    private boolean isDelete = false;
    private OnDeleteItemListener onDeleteItemListener = null;
    private OnEditItemListener onEditItemListener = null;
    private OnPhoneItemListener onPhoneItemListener = null;

    /**
     * Leaves the list null; getItemCount reports zero rows until setDatas is called.
     */
    public HelpThePoorMyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public HelpThePoorMyAdapter(Context mContext, List<HelpThePoor> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_helpthepoormy, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder is taken out of recycling before any listener or adapter is attached to it.
        holder.setIsRecyclable(false);
        // The tag carries the record object, not its index.
        holder.itemView.setTag(mDatas.get(position));
        final HelpThePoor vo = mDatas.get(position);

        TextViewUtils.setText(holder.tv_userName, vo.userName);
        TextViewUtils.setText(holder.tv_sex, vo.gender);
        // e.g. a population of 3 becomes "3口人".
        TextViewUtils.setText(holder.tv_count, vo.population + "口人");
        TextViewUtils.setText(holder.tv_type, vo.property);
        TextViewUtils.setText(holder.tv_phone, vo.phone);
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(vo.create_time, "yyyy-MM-dd"));
        TextViewUtils.setText(holder.tv_village, vo.village);
        TextViewUtils.setText(holder.tv_personLiable, vo.liable_name);
        TextViewUtils.setText(holder.tv_reason, vo.poverty_reason);
        TextViewUtils.setText(holder.tv_content, vo.effective_content);
        // 删除和编辑部分
        holder.swipeMenuLayout.setIos(isDelete).setLeftSwipe(isDelete);
        // 设置是否可以侧滑删除
        holder.swipeMenuLayout.setSwipeEnable(isDelete);
        // Both buttons pass the position captured at this bind. After an item is removed, the
        // other rows keep their old positions until a notify rebinds them.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the delete listener must be set before a row can
                // be swiped open and its button tapped.
                onDeleteItemListener.onDeleteItemClick(holder, position);
            }
        });
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit listener likewise must be set before the edit button can be tapped.
                onEditItemListener.onEditItemClick(holder, position);
            }
        });

        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone listener is read at tap time, so it can be set after the adapter is
                // attached, as long as that happens before the first tap.
                onPhoneItemListener.onPhoneItemClick(holder, position);
            }
        });

        // With a null or empty pic, the grid gets no adapter or listener in this bind.
        if (!TextUtils.isEmpty(vo.pic)) {
            // Parts are used exactly as split, e.g. "x.png,y.png" yields two cells in that order.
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
     * Replaces the list reference without copying it and rebinds every row.
     */
    public void setDatas(List<HelpThePoor> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Bound rows read isDelete only inside onBindViewHolder, so notifyDataSetChanged is what makes
     * the new swipe mode reach rows already on screen.
     */
    public void setDelete(boolean b) {
        isDelete = b;
        notifyDataSetChanged();
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener listener) {
        this.onDeleteItemListener = listener;
    }

    public void setOnEditItemClickListener(OnEditItemListener listener) {
        this.onEditItemListener = listener;
    }

    public void setOnPhoneItemClickListener(OnPhoneItemListener listener) {
        this.onPhoneItemListener = listener;
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(MyViewHolder holder, int position);
    }

    public interface OnEditItemListener {
        void onEditItemClick(MyViewHolder holder, int position);
    }

    public interface OnPhoneItemListener {
        void onPhoneItemClick(MyViewHolder holder, int position);
    }

    /**
     * Holds the swipe container, the text fields, the two menu buttons and the picture grid, each
     * looked up once per inflated view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tv_userName, tv_sex, tv_count, tv_time, tv_type, tv_phone, tv_village, tv_personLiable, tv_reason, tv_content;
        Button btnDelete, btnEdit;
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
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
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        }
    }
}
