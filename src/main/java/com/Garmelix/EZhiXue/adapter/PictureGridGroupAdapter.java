/*
 * Shows picked picture paths in a grid followed by an add cell, up to maxCount pictures, with its
 * callbacks supplied through setters instead of the constructor. getCount appends the add cell
 * until the list holds exactly maxCount items. getView shows the built-in add icon at the position
 * just past the last picture and a Glide-loaded picture with a delete button everywhere else. Both
 * click handlers call their callback directly, so setAddImageCallBack and setDeleteImageCallBack
 * must be called before the user can tap a cell.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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

public class PictureGridGroupAdapter extends BaseAdapter {
    //图片的最大值
    private int maxCount=8;
    private Context context;
    private ArrayList<String> allSelectedPicture;

    private DeleteImageCallBack deleteImageCallBack;
    private addImageCallBack addImageCallBack;

    /**
     * Takes no callbacks; they are set afterwards through the setters.
     */
    public PictureGridGroupAdapter(Context context, ArrayList<String> allSelectedPicture) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
    }

    @Override
    public int getCount() {

        // With maxCount 8: zero pictures give a single add cell at position 0; eight pictures give
        // eight picture cells and no add cell.
        if (allSelectedPicture.size() == maxCount) {
            return maxCount;
        }
        return allSelectedPicture.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // The cell just past the last picture acts as the add button, and its icon is always the
        // built-in one.
        if (position == allSelectedPicture.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_addpic));
            holder.btn.setVisibility(View.GONE);
            // addImageCallBack is read when the cell is tapped, not when it is bound, so a setter
            // call made after binding still takes effect.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这是选择图片的接口
                    addImageCallBack.addImageCallBack();
                }

            });
            if (position == maxCount) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // SOURCE caches the original image so other sizes of the same path can reuse it.
            Glide.with(context)
                    .load(allSelectedPicture.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.image);
            holder.btn.setVisibility(View.VISIBLE);
            // Setting even a null listener leaves the view clickable, so clickability is switched
            // off afterwards; a reused add cell would otherwise keep catching taps.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            // Rebound each time so the reported position matches the cell's current picture.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这是删除图片的接口
                    deleteImageCallBack.deleteImageCallBack(position);
                }
            });
        }
        return convertView;

    }

    public class ViewHolder {
        public ImageView image;
        public Button btn;

    }

    /**
     * 删除图片的监听
     */
    public interface DeleteImageCallBack {
        void deleteImageCallBack(int potsion);

    }

    /*
    添加图片的监听
     */
    public interface addImageCallBack {
        void addImageCallBack();

    }

    public void setAllSelectedPicture(ArrayList<String> selectedPicture) {
        this.allSelectedPicture = selectedPicture;
        notifyDataSetChanged();
    }

    /**
     * Stores the limit without refreshing; it applies from the next getCount.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(ArrayList<String> selectedPicture) {
        this.allSelectedPicture = selectedPicture;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any delete tap, because the delete handler calls the callback without a
     * null check.
     */
    public void setDeleteImageCallBack(DeleteImageCallBack deleteImageCallBack) {
        this.deleteImageCallBack = deleteImageCallBack;
    }

    public void setAddImageCallBack(PictureGridGroupAdapter.addImageCallBack addImageCallBack) {
        this.addImageCallBack = addImageCallBack;
    }

}
