/*
 * Shows picked picture paths in a grid followed by one extra add cell, up to maxCount pictures,
 * with rounded corners on each picture. getCount appends the add cell until the list holds exactly
 * maxCount items. getView binds the position just past the last picture as the add cell, with the
 * default or a caller-supplied icon and a click handler on rl_image. Every other position becomes
 * a Glide-loaded picture with a visible delete button. Both callbacks are optional and checked for
 * null before use. setData and setAllSelectedPicture swap the list and refresh; setMaxCount only
 * changes the limit.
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
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 有添加按钮的
 */
public class PictureGrid4Adapter extends BaseAdapter {
    //图片的最大值
    private int maxCount=8;
    private Context context;
    private ArrayList<String> allSelectedPicture;
    private DeleteImageCallBack deleteImageCallBack;
    private addImageCallBack addImageCallBack;
    /**
     * Icon for the add cell. It stays 0 unless the five-argument constructor is used, and 0
     * selects the default add icon.
     */
    private int resourceId;


    /**
     * With this constructor both callbacks stay null, so taps on either kind of cell do nothing.
     */
    public PictureGrid4Adapter(Context context, ArrayList<String> allSelectedPicture) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
    }

    public PictureGrid4Adapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack, addImageCallBack addImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;
        this.addImageCallBack=addImageCallBack;
    }

    public PictureGrid4Adapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack, addImageCallBack addImageCallBack, int resourceId) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack=deleteImageCallBack;
        this.addImageCallBack=addImageCallBack;
        this.resourceId=resourceId;
    }
    @Override
    public int getCount() {
        // With maxCount 8: three pictures give four cells, with the add cell at position 3; eight
        // pictures give exactly eight cells and no add cell. The test is equality, so a list
        // longer than maxCount still gets an add cell.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image_pic, null);
            holder.image= (ImageView)convertView.findViewById(R.id.iv_image);
            holder.btn= (Button)convertView.findViewById(R.id.btn_delete);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.rl_image= (RelativeLayout) convertView.findViewById(R.id.rl_image);
            convertView.setTag(holder);
    } else holder = (ViewHolder) convertView.getTag();

    if (position == allSelectedPicture.size()) {
        // Cancels any Glide load still pending for this recycled image, so a picture that finishes
        // late cannot overwrite the add icon.
        Glide.clear(holder.image);
        if(resourceId==0) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_addpic));
        }else{
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),resourceId));
        }
        // Hidden here and shown again in the picture branch, since the same view can serve either
        // kind of cell.
        holder.btn.setVisibility(View.GONE);
        holder.rl_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addImageCallBack!=null){
                    //这是选择图片的接口
                    addImageCallBack.addImageCallBack();
                }
            }
        });
        if (position == maxCount) {
            holder.image.setVisibility(View.GONE);
        }
    } else {
        holder.btn.setVisibility(View.VISIBLE);
        // Setting even a null click listener leaves an Android view clickable, so clickability is
        // switched off afterwards; a recycled add cell would otherwise keep catching taps on a
        // picture.
        holder.rl_image.setOnClickListener(null);
        holder.rl_image.setClickable(false);
        // GlideRoundTransform with argument 4 rounds the corners; picture_fail shows while loading
        // and when the path cannot be loaded.
        Glide.with(context)
                .load(allSelectedPicture.get(position))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new GlideRoundTransform(context,4))
                .placeholder(R.mipmap.picture_fail) //占位
                .error(R.mipmap.picture_fail) //错误显示
                .into(holder.image);
        // Rebound on every bind so the reported position matches the picture the cell now shows.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteImageCallBack!=null){
                    //这是删除图片的接口
                    deleteImageCallBack.deleteImageCallBack (position);
                }
            }
        });
    }
    return convertView;

}

    public class ViewHolder {
        public  ImageView image;
        public Button btn;
        public RelativeLayout rl_image;
    }

    /**
     * 删除图片的监听
     */
    public interface DeleteImageCallBack{
        void deleteImageCallBack(int potsion);

    }
    /**
     * 添加图片的监听
     */
    public interface addImageCallBack{
        void addImageCallBack();

    }

    public void setAllSelectedPicture(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
    /**
     * Does not refresh the grid; the new limit applies from the next getCount, for example after
     * setData.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount= maxCount;
    }
    public void setData(ArrayList<String> selectedPicture) {
        this.allSelectedPicture= selectedPicture;
        notifyDataSetChanged();
    }
}
