/*
 * Fills a grid with pictures from a list of URL strings, one ImageView per cell. Each cell view is
 * created once with a ViewHolder stored in its tag and reused afterwards. Each getView call starts
 * a Glide load of that cell's URL: the image is stretched with FIT_XY, rounded through
 * GlideRoundTransform with the value 4, and shows picture_fail while loading and on error.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectPictureGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas;

    public LunchProjectPictureGridAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // datas must not be null, because unlike the RecyclerView adapters here there is no null
        // check.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL, so callers wanting the URL must index their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated with a null parent, so layout params from the item's root XML
            // are not resolved against the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lunch_project_pic, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk. Loading into the
        // same ImageView again replaces its earlier Glide request, so a reused cell does not end
        // up with the previous URL's image.
        Glide.with(context).load(datas.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideRoundTransform(context,4)).placeholder(R.mipmap.picture_fail).error(R.mipmap.picture_fail).into(holder.image);
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * This accepts only an ArrayList, while the constructor accepts any List.
     */
    public void setData(ArrayList<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
