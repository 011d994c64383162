/*
 * Feeds a list of image URL strings to an AdapterView, using the classic convertView and
 * view-holder pattern. getView inflates items_images only when no view is offered for reuse, and
 * stores the holder in the view's tag. On each call it has Glide load the URL at that position
 * into the cached ImageView. setData swaps the list and asks the AdapterView to redraw.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 图片显示 BaseAdapter
 */

public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mData;

    class MyViewHolder{
        ImageView iv_image;
    }

    public ImageAdapter(Context mContext, List<String> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        View view;
        // A reused view already carries its holder in the tag, so findViewById runs once per
        // inflated view.
        if(convertView == null){
            viewHolder = new MyViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.items_images, null);
            viewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (MyViewHolder)convertView.getTag();
        }

        String url = (String) (getItem(position));
        // Glide loads the image asynchronously. em_empty_photo is shown while loading and again if
        // the load fails.
        Glide.with(mContext).load(url)
                .placeholder(R.mipmap.em_empty_photo)
                .error(R.mipmap.em_empty_photo)
                .into(viewHolder.iv_image);


        return view;
    }

    /**
     * 刷新数据
     * */
    public void setData(List<String> data){
        this.mData = data;
        notifyDataSetChanged();
    }

}
