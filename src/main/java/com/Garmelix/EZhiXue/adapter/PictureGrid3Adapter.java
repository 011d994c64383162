/*
 * Shows a grid of attached files from a list of FileInfo, each cell with a thumbnail, a video
 * marker, the file name, a formatted size and a delete button. getView picks the thumbnail in one
 * of three ways. Photos load their path through Glide, video paths load a frame with a video icon
 * as placeholder and error image, and any other file shows a type icon chosen by FileUtil. The
 * delete button hands both the cell's MyViewHolder and its position to DeleteImageCallBack, so the
 * caller can work on the cell's widgets as well as the data. setData swaps the list and refreshes
 * the grid.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.List;

/**
 * 选择展示图片
 */
public class PictureGrid3Adapter extends BaseAdapter {

    private Context context;
    private List<FileInfo> fileInfos;
    private DeleteImageCallBack deleteImageCallBack;

    public PictureGrid3Adapter(Context context, List<FileInfo> fileInfos, DeleteImageCallBack deleteImageCallBack) {
        this.context = context;
        this.fileInfos = fileInfos;
        this.deleteImageCallBack = deleteImageCallBack;
    }

    @Override
    public int getCount() {
        // One cell per FileInfo; no add cell is appended.
        return fileInfos.size();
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
        MyViewHolder holder = null;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_attachment, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.tv_size= (TextView) convertView.findViewById(R.id.tv_size);
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else
            holder = (MyViewHolder) convertView.getTag();
        FileInfo fileInfo = fileInfos.get(position);

        // isPhoto is checked first, so a FileInfo flagged as a photo loads as a plain image even
        // if its path also passes isVideoUrl.
        if(fileInfo.isPhoto) {
            Glide.with(context)
                    .load(fileInfo.getFilePath())
                    .into(holder.iv_pic);
        } else if (fileInfo.isVideoUrl(fileInfo.getFilePath())) {
            // RESULT caches the cropped thumbnail rather than the whole video source; the video
            // icon shows while loading and whenever no frame can be decoded.
            Glide.with(context)
                    .load(fileInfo.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.mipmap.file_icon_video)
                    .error(R.mipmap.file_icon_video)
                    .into(new GlideDrawableImageViewTarget(holder.iv_pic));
        } else  {
            // getFileTypeImageId returns a drawable resource id for the file's type. Boxing it as
            // Integer makes Glide load it as a resource rather than a string path, and fitCenter
            // keeps the icon whole instead of cropping it.
            Glide.with(context)
                    .load(Integer.valueOf(FileUtil.getFileTypeImageId(context, fileInfo.getFilePath())))
                    .fitCenter()
                    .into(holder.iv_pic);

        }

        // Set in both branches because views are recycled: a cell that once showed a video would
        // otherwise keep its marker.
        if(fileInfo.isVideoUrl(fileInfo.getFilePath())){
            holder.iv_video.setVisibility(View.VISIBLE);
        }else{
            holder.iv_video.setVisibility(View.GONE);
        }
        TextViewUtils.setText(holder.tv_name,fileInfo.getFileName());
        // FormetFileSize turns the FileInfo size into display text.
        TextViewUtils.setText(holder.tv_size,FileUtil.FormetFileSize(fileInfo.getFileSize()));
        // holder was initialised to null and later reassigned, so it is copied into a final local
        // for the anonymous listener to capture.
        final MyViewHolder finalHolder = holder;
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageCallBack.deleteImageCallBack(finalHolder, position);
            }
        });
        return convertView;

    }

    /**
     * Receives the tapped cell's holder and position; the adapter itself removes nothing.
     */
    public interface DeleteImageCallBack {
        void deleteImageCallBack(MyViewHolder holder,int potsion);
    }


    public class MyViewHolder {
        public ImageView iv_pic;
        public Button btn_delete;
        public ImageView iv_video;
        public TextView tv_size;
        public TextView tv_name;

    }

    private void setDeleteImageCallBack(DeleteImageCallBack deleteImageCallBack) {
        this.deleteImageCallBack = deleteImageCallBack;
    }

    public void setData(List<FileInfo> mEdoc) {
        fileInfos = mEdoc;
        notifyDataSetChanged();
    }

}
