/*
 * Fills a BaseAdapter grid with one cell per attachment URL. URLs that FileUtil treats as images
 * are loaded through Glide, centre-cropped, with a picture icon as placeholder and error image.
 * Other URLs show the icon for their file type. The array is held as passed and is never copied or
 * changed.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.bumptech.glide.Glide;

/**
 * Grid of attachments by URL: a picture shows itself, any other file the icon of its type. The
 * screen handles the taps.
 */
public class PictureGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0 cells.
     */
    private String[] urls;

    public PictureGridViewAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        // The cell's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell view is reused as is. The ImageView is looked up again on each call
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_grid_view, parent, false);
        }
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        String url = urls[position];
        // Starting a new Glide load into the same ImageView replaces any earlier request on it, so
        // a recycled cell does not end up showing the old URL.
        if (FileUtil.isImageUrl(url)) {
            Glide.with(context).load(url)
                    .placeholder(R.mipmap.file_icon_pic)
                    .error(R.mipmap.file_icon_pic)
                    .centerCrop()
                    .into(iv_pic);
        } else {
            // Loads a drawable resource id rather than a URL. fitCenter keeps the whole icon
            // visible instead of cropping it.
            Glide.with(context).load(FileUtil.getFileTypeImageId(context, url)).fitCenter().into(iv_pic);
        }
        return convertView;
    }
}
