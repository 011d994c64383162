/*
 * Shows email attachments as RecyclerView rows. onBindViewHolder chooses between a full image
 * preview and a file row with icon, name and size, based on whether the URL is an image and
 * whether isDownload is "1". Each bind stores the position as the row view's tag, and the one
 * click listener made per holder in onCreateViewHolder reads it back for the listener set through
 * setOnItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EmailAttachment;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class EmailAttachmentAdapter extends RecyclerView.Adapter<EmailAttachmentAdapter.ViewHolder> {
    private Context context;
    private List<EmailAttachment> datas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public EmailAttachmentAdapter(Context context, List<EmailAttachment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setData, shows as an empty list.
        if (datas == null) return 0;
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_email_attachment, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        // This listener is attached once per inflated view, not on each bind, so it reads the
        // position from the view tag instead of capturing it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Recycled holders are rebound to other positions, so the tag has to be rewritten on every
        // bind or clicks would report a stale item.
        holder.itemView.setTag(position);
        EmailAttachment emailAttachment = datas.get(position);
        String uri = emailAttachment.url;
        if (FileUtil.isImageUrl(uri)) {
            // Only a downloaded image, with isDownload exactly "1", gets a preview. An image that
            // is not yet downloaded shows the file row with the download icon.
            if ("1".equals(emailAttachment.isDownload)) {
                // Both visibilities are set in every branch because a recycled holder may still
                // show the other layout from its previous item.
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.rl_unImage.setVisibility(View.GONE);
                Glide.with(context).load(uri).placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic).into(holder.iv_image);
            } else {
                holder.iv_image.setVisibility(View.GONE);
                holder.rl_unImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.email_attachment_download).into(holder.iv_tag);
                TextViewUtils.setText(holder.tv_fileName, emailAttachment.name);
                // size must be a numeric string, or Long.valueOf throws NumberFormatException.
                // FileUtil.FormetFileSize turns the number into display text.
                TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(emailAttachment.size)));
            }
        } else {
            holder.rl_unImage.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            if ("1".equals(emailAttachment.isDownload)) {
                // For a downloaded non-image file, FileUtil.getFileTypeImageId picks the icon from
                // the URL. Otherwise the download icon is shown.
                int resid = FileUtil.getFileTypeImageId(context, uri);
                Glide.with(context).load(resid).into(holder.iv_tag);
                TextViewUtils.setText(holder.tv_fileName, emailAttachment.name);
                TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(emailAttachment.size)));
            } else {
                Glide.with(context).load(R.mipmap.email_attachment_download).into(holder.iv_tag);
                TextViewUtils.setText(holder.tv_fileName, emailAttachment.name);
                TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(emailAttachment.size)));
            }
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fileName;
        TextView tv_fileSize;
        ImageView iv_tag;
        ImageView iv_image;
        RelativeLayout rl_unImage;

        public ViewHolder(View v) {
            super(v);
            rl_unImage = (RelativeLayout) v.findViewById(R.id.rl_unImage);
            iv_tag = (ImageView) v.findViewById(R.id.iv_tag);
            tv_fileName = (TextView) v.findViewById(R.id.tv_fileName);
            tv_fileSize = (TextView) v.findViewById(R.id.tv_fileSize);

            iv_image = (ImageView) v.findViewById(R.id.iv_image);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Keeps the passed list itself and redraws every row. Later edits to that list appear only
     * after another notify call.
     */
    public void setData(List<EmailAttachment> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

}
