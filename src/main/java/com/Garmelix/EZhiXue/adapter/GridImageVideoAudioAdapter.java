/*
 * Shows the caller's picked pictures, videos or recordings as thumbnails, plus one trailing add
 * tile while fewer than selectMax are held. getItemCount and getItemViewType together decide
 * whether the last row is that tile. The tile calls the add listener; each media row has a delete
 * mark that removes it from the shared list and a tap that goes to the item listener. Media other
 * than images also show their length as m:ss.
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures, videos or recordings picked for a form, with a delete mark on each and a
 * "+" tile while fewer than selectMax are held.
 */
public class GridImageVideoAudioAdapter extends RecyclerView.Adapter<GridImageVideoAudioAdapter.ViewHolder> {

    /**
     * View type of the add tile; TYPE_PICTURE marks every media row.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private Context context;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    /**
     * Given in the constructor and called without a null check, so it must be non-null before the
     * add tile can be tapped.
     */
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageVideoAudioAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        // Changes whether the add tile appears and how many rows show; takes effect on the next
        // redraw.
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Kept by reference and sends no change notice, so the caller must redraw after setting
        // it.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example with selectMax 9: 3 items give 4 rows, the fourth being the add tile; 9 items
        // give 9 rows and no tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the row just past the last item; when the list is full no row has that
        // position, so no tile is built.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_media, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The tile has no media of its own, so the delete mark and the duration label are
            // hidden.
            holder.iv_media.setImageResource(R.mipmap.icon_addpic);
            holder.iv_delete.setVisibility(View.INVISIBLE);
            holder.tv_duration.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.iv_delete.setVisibility(View.VISIBLE);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time because earlier deletions shift rows after this
                // holder was bound.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds the rows from index on so their positions follow the removal.
                    notifyItemRangeChanged(index, list.size());
                }
            }
        });
        // Classifies the media's mime type: images hide the duration label, other kinds show it.
        // Both branches set its visibility because a recycled holder may have shown another kind
        // before.
        int type = PictureMimeType.pictureToVideo(media.getPictureType());
        if (type == PictureMimeType.ofImage()) {
            holder.tv_duration.setVisibility(View.GONE);
        } else {
            holder.tv_duration.setVisibility(View.VISIBLE);
            holder.tv_duration.setText(duration(media.getDuration()));
        }
        Glide.with(context).load(media.getPath()).centerCrop().placeholder(R.mipmap.file_icon_pic).into(holder.iv_media);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * A length in ms as m:ss.
     */
    private static String duration(long millis) {
        // Example: 125000 ms is 125 s, shown as "2:05"; seconds always take two digits and minutes
        // are not capped, so 3725000 ms shows "62:05".
        long seconds = millis / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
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
