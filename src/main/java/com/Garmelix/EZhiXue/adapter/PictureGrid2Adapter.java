/*
 * Shows a grid of picture paths, one cell per path, with no add cell. Each cell is a
 * center-cropped image loaded by Glide plus a delete button. getView inflates items_image once per
 * recycled view and keeps its widgets in a ViewHolder tag. Each bind loads the path at that
 * position and wires the delete button to DeleteImageCallBack with that position. The adapter
 * keeps the caller's list reference; setData or setAllSelectedPicture swap the list and refresh
 * the grid, and removing the item is left to the callback.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 没有添加按钮的
 */
public class PictureGrid2Adapter extends BaseAdapter {

    private Context context;
    /**
     * Image paths handed to Glide; the cell count equals its size, so an empty list shows an empty
     * grid.
     */
    private ArrayList<String> allSelectedPicture;
    private DeleteImageCallBack deleteImageCallBack;


    public PictureGrid2Adapter(Context context, ArrayList<String> allSelectedPicture,DeleteImageCallBack deleteImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;
    }


    @Override
    public int getCount() {

       return allSelectedPicture.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path, so callers read the path from their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PictureGrid2Adapter.ViewHolder holder;

        if (convertView == null) {
            holder = new PictureGrid2Adapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image, null);
            holder.image= (ImageView)convertView.findViewById(R.id.iv_image);
            holder.btn= (Button)convertView.findViewById(R.id.btn_delete);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else holder = (PictureGrid2Adapter.ViewHolder)convertView.getTag();
            Glide.with(context)
                    .load(allSelectedPicture.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.image);
            // The listener is replaced on every bind, so a recycled cell reports its current
            // position, not the one it was first built for.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImageCallBack.deleteImageCallBack(position);
                }
            });
        return convertView;

    }

    public class ViewHolder {
        public  ImageView image;
        public Button btn;
    }
    /**
     * 删除图片的监听
     */
    public interface DeleteImageCallBack{
        void deleteImageCallBack(int potsion);

    }

    /**
     * Same as setData: replaces the list reference and redraws every cell.
     */
    public void setAllSelectedPicture(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
    public void setData(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }

}
