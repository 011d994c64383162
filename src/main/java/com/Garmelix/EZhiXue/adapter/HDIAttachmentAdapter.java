/*
 * Lists the attachments of an HDI record. Image attachments show as a picture; all others show as
 * a file row with a name, a formatted size and a cover. Each bind stores the row position in the
 * view's tag, and the row click listener registered once in onCreateViewHolder reads that tag.
 * Preview and download taps are wired on every bind and report the bound position through their
 * own callbacks. For files that are not images, an isDownload value of "1" loads the cover from
 * the local attachment folder, and any other value shows a fixed video icon.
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
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

/**
 * Hdi附件的适配器
 */
public class HDIAttachmentAdapter extends RecyclerView.Adapter<HDIAttachmentAdapter.ViewHolder>{
	private  List<HDIAttachment> datas;
	private Context context;
	/**
	 * Row click, preview and download each report through their own listener, set by the matching
	 * setter.
	 */
	private OnItemClickListener onItemClick = null;
	private OnPreItemClickListener onPreItemClickListener = null;
	private OnDownloadItemClickListener onDownloadItemClickListener=null;

	public HDIAttachmentAdapter(Context context, List<HDIAttachment> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getItemCount() {
		return datas ==null? 0: datas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.items_hdi_attachment,parent,false);
		ViewHolder holder = new ViewHolder(view);
		// Registered once per created view; it reads the position from the tag written at bind
		// time, so it follows the holder after rebinding.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClick !=null){
					onItemClick.onItemClick(v, (Integer) v.getTag());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Written first so the row listener's Integer cast always finds a position for this bind.
		holder.itemView.setTag(position);
		HDIAttachment attachment = datas.get(position);
		String url = attachment.url;
		// The two views swap visibility in each branch, so a recycled row never shows both.
		if (FileUtil.isImageUrl(url)){
			//如果附件是图片
			holder.iv_image.setVisibility(View.VISIBLE);
			holder.rl_unImage.setVisibility(View.GONE);
			Glide.with(context).load(url)
					.placeholder(R.mipmap.file_icon_pic).error(R.mipmap.file_icon_pic)
					.into(holder.iv_image);

		}else{
			holder.rl_unImage.setVisibility(View.VISIBLE);
			holder.iv_image.setVisibility(View.GONE);

			// The cover path is FILE_HDI_ATTACHMENT, the platform file separator, then the
			// attachment name; DiskCacheStrategy.RESULT caches the transformed image rather than
			// the source.
			if("1".equals(attachment.isDownload)){
				//已下载
				//加载已经下载的本地的视频封面
				Glide.with(context).load(FileGlobalUtils.FILE_HDI_ATTACHMENT+ File.separator+ attachment.name)
						.centerCrop()
						.placeholder(R.mipmap.file_icon_video)
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(holder.iv_tag);
				TextViewUtils.setText(holder.tv_fileName, attachment.name);
				// size is a numeric string parsed with Long.valueOf, and a value that is not a
				// number throws NumberFormatException.
				TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(attachment.size)));
			}else{
				//未下载
				Glide.with(context).load(R.mipmap.file_icon_video).into(holder.iv_tag);
				TextViewUtils.setText(holder.tv_fileName, attachment.name);
				TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(attachment.size)));
			}
		}

		// Replaced on every bind, so the captured position is the one this bind received.
		holder.tv_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreItemClickListener.onPreItemClick(v,position);
			}
		});
		holder.tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownloadItemClickListener.onDownloadItemClick(v,position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClick =listener;
	}

	public void setOnPreItemClickListener(OnPreItemClickListener listener) {
		this.onPreItemClickListener =listener;
	}

	public void setOnDownloadItemClickListener(OnDownloadItemClickListener listener) {
		this.onDownloadItemClickListener =listener;
	}


	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setData(List<HDIAttachment> datas){
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		ImageView iv_tag;
		TextView tv_fileName;
		TextView tv_fileSize;
		ImageView iv_image;
		TextView tv_download;
		TextView tv_pre;
		RelativeLayout rl_unImage;

		public ViewHolder(View itemView) {
			super(itemView);
			rl_unImage =(RelativeLayout) itemView.findViewById(R.id.rl_unImage);
			iv_tag = itemView.findViewById(R.id.iv_tag);
			tv_fileName = itemView.findViewById(R.id.tv_fileName);
			tv_fileSize = itemView.findViewById(R.id.tv_fileSize);
			iv_image = itemView.findViewById(R.id.iv_image);
			tv_pre = (TextView) itemView.findViewById(R.id.tv_pre);
			tv_download =(TextView) itemView.findViewById(R.id.tv_download);
		}
	}

	// 定义回调接口
	public interface OnItemClickListener {

		void onItemClick(View view, int position);
	}
	public interface OnPreItemClickListener{
		void  onPreItemClick(View view, int position);
	}
	public interface OnDownloadItemClickListener{
		void  onDownloadItemClick(View view, int position);
	}
}
