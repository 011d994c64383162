/*
 * Shows picked picture paths in a grid with no add cell, each picture with rounded corners and a
 * delete text. getView inflates items_image_pic5 once per recycled view and keeps its widgets in a
 * ViewHolder tag. Each bind loads the path at its position through Glide and wires tv_delete to
 * the optional DeleteImageCallBack. getItem returns the path itself rather than its position.
 * setData and setAllSelectedPicture swap the list reference and refresh the grid.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PictureGrid5Adapter extends BaseAdapter {
    //图片的最大值
    private int maxCount=8;
    private Context context;
    private ArrayList<String> allSelectedPicture;
    private DeleteImageCallBack deleteImageCallBack;


    public PictureGrid5Adapter(Context context, ArrayList<String> allSelectedPicture) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
    }

    public PictureGrid5Adapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;

    }
    @Override
    public int getCount() {

        // One cell per path; an empty list gives an empty grid.
        return allSelectedPicture.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the path string at position, so a position past the list's end throws.
        return allSelectedPicture.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PictureGrid5Adapter.ViewHolder holder;

        if (convertView == null) {
            holder = new PictureGrid5Adapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image_pic5, null);
            holder.image= (ImageView)convertView.findViewById(R.id.iv_image);
            holder.tv_delete= (TextView) convertView.findViewById(R.id.tv_delete);
            // FIT_XY stretches the picture to fill the cell regardless of its aspect ratio.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else holder = (PictureGrid5Adapter.ViewHolder) convertView.getTag();
            // SOURCE caches the original image so other sizes of the same path can reuse it;
            // picture_fail covers both the loading and the failed state.
            Glide.with(context)
                    .load(allSelectedPicture.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context,4))
                    .placeholder(R.mipmap.picture_fail) //占位
                    .error(R.mipmap.picture_fail) //错误显示
                    .into(holder.image);
            // Replaced on each bind so a recycled cell reports its current position; with no
            // callback set, a tap does nothing.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteImageCallBack!=null){
                        //这是删除图片的接口
                        deleteImageCallBack.deleteImageCallBack (position);
                    }
                }
            });

        return convertView;

    }

    public class ViewHolder {
        public  ImageView image;
        public TextView tv_delete;
    }

    /**
     * 删除图片的监听
     */
    public interface DeleteImageCallBack{
        void deleteImageCallBack(int potsion);

    }


    /**
     * Swaps in a new list reference and redraws; identical to setData.
     */
    public void setAllSelectedPicture(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
    public void setMaxCount(int maxCount) {
        this.maxCount= maxCount;
    }
    public void setData(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
}
