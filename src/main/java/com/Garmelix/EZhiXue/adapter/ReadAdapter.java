/*
 * Shows readers, each as an avatar and a user name, and hands the tapped reader's UnRead object to
 * the item click listener. Each bind stores the UnRead in the item view tag. The one listener made
 * per view in onCreateViewHolder reads that tag back at tap time, so no position lookup is needed.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.UnRead;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.MyViewHolder> {

	private Context context;
	private List<UnRead> reads;

	public ReadAdapter(Context context, List<UnRead> arrayList) {
		this.reads = arrayList;
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.items_read, parent, false);
		MyViewHolder myViewHolder = new MyViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, (UnRead) v.getTag());
				}
			}
		});
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Tagging with the record rather than the position lets the click handler cast straight to
		// UnRead.
		holder.itemView.setTag(reads.get(position));
		UnRead read = reads.get(position);
		holder.tv_name.setText(read.user_name);
		// Glide shows usericon while the photo loads and if the load fails.
		Glide.with(context).load(read.user_photo).transform(new GlideCircleTransform(context)).placeholder(R.mipmap.usericon).error(R.mipmap
				.usericon).into(holder.iv_photo);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return reads == null ? 0 : reads.size();
	}

	/**
	 * Swaps the list and redraws every row.
	 */
	public void setReads(List<UnRead> reads) {
		this.reads = reads;
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_photo;
		TextView tv_name;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

	//define interface  
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, UnRead read);
	}

	/**
	 * Null until set; taps before then do nothing.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	//setter  
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
