/*
 * Lists HDI danger types for upload, each row showing a colored tag, a name and a count. A click
 * listener attached once per created view reads the position that onBindViewHolder stored in the
 * view's tag. It passes that position to the listener from setOnItemClickListener, if one is set.
 * setDatas replaces the list and redraws all rows, and a null list counts as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.HDIType;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * HDI上传类型的adapter
 */
public class HDITypeAdapter extends RecyclerView.Adapter<HDITypeAdapter.MyViewHolder>{
	private  List<HDIType>mDatas;
	private  Context mContext;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public HDITypeAdapter(Context context, List<HDIType> data){
		mDatas = data;
		mContext = context;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_tag;
		TextView tv_name;
		TextView tv_count;

		public MyViewHolder(View view) {
			super(view);
			tv_tag = view.findViewById(R.id.tv_tag);
			tv_name = view.findViewById(R.id.tv_name);
			tv_count = view.findViewById(R.id.tv_count);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.items_hdi_type, parent,false);
		MyViewHolder holder = new MyViewHolder(view);
		//将创建的View注册点击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener !=null){
					// The Integer cast relies on the tag written during binding.
					mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// Written on every bind, so a recycled view reports its new position.
		holder.itemView.setTag(position);
		HDIType hdIType = mDatas.get(position);
		TextViewUtils.setText(holder.tv_name, hdIType.dangerTypeName);
		TextViewUtils.setText(holder.tv_count, hdIType.count);
		// setBackgroundColor takes a packed ARGB color, so colorId is used directly as a color
		// value, not looked up as a resource id.
		holder.tv_tag.setBackgroundColor(hdIType.colorId);
	}

	@Override
	public int getItemCount() {
		return mDatas ==null? 0: mDatas.size();
	}
	public void  setDatas(List<HDIType> datas){
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener =listener;
	}
	public interface OnRecyclerViewItemClickListener {
		void  onItemClick(View view, int position);
	}
}
