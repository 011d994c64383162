/*
 * Shows picked picture paths in a grid of center-cropped cells followed by an add cell, up to
 * maxCount pictures. getCount appends the add cell until the list holds exactly maxCount items.
 * getView binds that last position to the default or a caller-supplied icon whose tap calls
 * addImageCallBack. Every other position gets a Glide-loaded picture whose delete button calls
 * DeleteImageCallBack with its position. Both callbacks come from the constructors and are called
 * without a null check, so both must be supplied. setData swaps the list and refreshes;
 * setMaxCount only changes the limit.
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

public class PictureGridAdapter extends BaseAdapter {
    //图片的最大值
    private int maxCount=8;
    private Context context;
    private ArrayList<String> allSelectedPicture;

    private DeleteImageCallBack deleteImageCallBack;
    private addImageCallBack addImageCallBack;
    /**
     * Icon for the add cell; 0, the value left by the four-argument constructor, selects the
     * default icon.
     */
    private int resourceId;


    public PictureGridAdapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack,addImageCallBack addImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;
        this.addImageCallBack=addImageCallBack;

    }

    public PictureGridAdapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack,addImageCallBack addImageCallBack, int resourceId) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;
        this.addImageCallBack=addImageCallBack;
        this.resourceId=resourceId;
    }
    @Override
    public int getCount() {

    // With maxCount 8: five pictures give six cells, with the add cell at position 5; eight
    // pictures give eight cells and no add cell.
    if(allSelectedPicture.size()==maxCount){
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
            holder.image= (ImageView)convertView.findViewById(R.id.iv_image);
            holder.btn= (Button)convertView.findViewById(R.id.btn_delete);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
    } else holder = (ViewHolder) convertView.getTag();

    // The position right after the last picture is the add cell.
    if (position ==allSelectedPicture.size()) {
        if(resourceId==0) {
            // The icon is decoded from resources and set directly on each bind rather than loaded
            // through Glide.
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_addpic));
        }else{
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),resourceId));
        }
        // Hidden here and made visible again in the picture branch, because a recycled view can
        // switch between the two roles.
        holder.btn.setVisibility(View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //这是选择图片的接口
                    addImageCallBack.addImageCallBack();
                }

        });
        if (position ==maxCount) {
            holder.image.setVisibility(View.GONE);
        }
    } else {
            // Setting even a null listener leaves the view clickable, so setClickable(false)
            // follows; a reused add cell would otherwise keep catching taps on a picture.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            holder.btn.setVisibility(View.VISIBLE);
            // The picture_fail image shows both while loading and when the path cannot be loaded.
            Glide.with(context)
                    .load(allSelectedPicture.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.picture_fail) //占位
                    .error(R.mipmap.picture_fail) //错误显示
                    .into(holder.image);
        // Replaced on every bind so the reported position matches the picture now in the cell.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //这是删除图片的接口
                    deleteImageCallBack.deleteImageCallBack (position);
            }
        });
    }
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
    /*
    添加图片的监听
     */
    public interface addImageCallBack{
        void addImageCallBack();

    }

    public void setAllSelectedPicture(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
    /**
     * Only stores the limit; the grid sees it on the next getCount, for example after setData.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount= maxCount;
    }
    public void setData(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
}
