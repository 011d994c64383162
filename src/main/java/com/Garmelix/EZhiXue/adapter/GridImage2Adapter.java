/*
 * Shows the caller's list of picked media as thumbnails, capped at selectMax rows, each with a
 * delete mark that removes the item from that same list. Items enter the list only through
 * setList, and row taps go to the registered OnItemClickListener with the tapped position. The
 * duration label of the shared item layout is always hidden here.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the photos taken for a form, at most selectMax shown, each with a delete mark. Photos are
 * added by the screen itself (there is no "+" tile).
 */
public class GridImage2Adapter extends RecyclerView.Adapter<GridImage2Adapter.ViewHolder> {

    private Context context;
    /**
     * Once setList is called, this is the caller's own list, so removals made by the delete mark
     * change the caller's list too.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImage2Adapter(Context context) {
        this.context = context;
    }

    /**
     * Only limits how many rows show; items past the limit stay in the list but are not drawn.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Sends no change notice; the grid shows the new list only after the caller notifies the
        // adapter.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 12 items with selectMax 9 show 9 rows; 4 items show 4.
        return Math.min(list.size(), selectMax);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_media, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_duration.setVisibility(View.GONE);
        Glide.with(context).load(list.get(position).getPath()).centerCrop().placeholder(R.mipmap.file_icon_pic).into(holder.iv_media);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time because earlier deletions shift rows after this
                // holder was bound; NO_POSITION means the row is already leaving the list.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // Removes the row with an animation, then rebinds the rows from index on so
                    // their handlers see their new positions.
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, list.size());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // May pass NO_POSITION (-1) if the row is being removed when it is tapped.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_media;
        ImageView iv_delete;
        TextView tv_duration;

        public ViewHolder(View view) {
            super(view);
            iv_media = (ImageView) view.findViewById(R.id.iv_media);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }
}
