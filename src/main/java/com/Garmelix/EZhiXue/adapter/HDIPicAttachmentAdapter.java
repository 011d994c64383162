/*
 * Backs an AdapterView with attachments using the convertView and tag holder pattern. getView
 * inflates a row only when none is offered for reuse, caches its child views in a MyViewHolder
 * stored as the view's tag, and reads that holder back on reuse. Image URLs show the picture
 * itself. Other files show an icon that FileUtil.getFileTypeImageId picks from the URL, plus the
 * file name and formatted size.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import org.xutils.DbManager;

/**
 * Hdi图片附件的适配器
 */
public class HDIPicAttachmentAdapter extends BaseAdapter {
	private List<HDIAttachment> datas;
	private Context context;
	private DbManager db;

	public HDIPicAttachmentAdapter(Context context, List<HDIAttachment> datas) {
		this.context = context;
		this.datas = datas;
		db = MyApplication.xdb;
	}

	@Override
	public int getCount() {
		return datas ==null? 0: datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getCount reports 0 for a null list, so positions reach here only when the list exists.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		View rowView = convertView;
		// A null convertView means no row is available to recycle, so child views are looked up
		// only here and then reused from the tag.
		if (rowView == null) {
			holder = new MyViewHolder();
			// Inflated with no parent, so the inflater does not apply the layout params of the
			// row's root element.
			rowView = LayoutInflater.from(context).inflate(R.layout.items_hdi_attachment, null);
			holder.rl_unImage =(RelativeLayout) rowView.findViewById(R.id.rl_unImage);
			holder.iv_tag = (ImageView) rowView.findViewById(R.id.iv_tag);
			holder.tv_fileName = (TextView) rowView.findViewById(R.id.tv_fileName);
			holder.tv_fileSize = (TextView) rowView.findViewById(R.id.tv_fileSize);
			holder.iv_image = (ImageView) rowView.findViewById(R.id.iv_image);
			rowView.setTag(holder);
		} else {
			holder = (MyViewHolder) rowView.getTag();
		}
		HDIAttachment attachment = datas.get(position);
		String url = attachment.url;
		// Both branches set the visibility of both views, so a reused row never shows both
		// layouts.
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
			Glide.with(context).load(FileUtil.getFileTypeImageId(context,url)).into(holder.iv_tag);
			TextViewUtils.setText(holder.tv_fileName, attachment.name);
			// size is parsed with Long.valueOf before formatting, so it must hold a whole number.
			TextViewUtils.setText(holder.tv_fileSize, FileUtil.FormetFileSize(Long.valueOf(attachment.size)));
		}
		return rowView;
	}


	/**
	 * Swaps the list reference and calls notifyDataSetChanged so the widget asks again for
	 * getCount and getView.
	 */
	public void setDatas(List<HDIAttachment> datas){
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public class MyViewHolder {
		ImageView iv_tag;
		TextView tv_fileName;
		TextView tv_fileSize;
		ImageView iv_image;
		RelativeLayout rl_unImage;
	}
}
