/*
 * Shows a grid of picked media thumbnails followed by an add tile while fewer than selectMax items
 * are held. getItemCount adds one slot for that tile, isShowAddItem marks the slot at index
 * list.size() as the tile, and getItemViewType turns it into TYPE_CAMERA. onBindViewHolder then
 * binds either the add icon or a thumbnail with its duration text and delete button. Taps go out
 * through three host-set callbacks: add, delete with the bound position, and item click with the
 * holder's current adapter position. setList swaps the data and refreshes the whole grid.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LocalMedia;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的适配器
 * 
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder>{
	/**
	 * Media in display order; grid slot i shows list entry i, and the add tile, when shown, sits
	 * at index list.size().
	 */
	private List<LocalMedia> list = new ArrayList<LocalMedia>();
	private Context context;
	public OnItemClickListener mItemClickListener;
	/**
	 * Upper bound on media items; once the list reaches it, the add tile is dropped.
	 */
	private int selectMax = 9;

	public onAddPicClickListener mOnAddPicClickListener;
	public onDeletePicClickListener mOnDeletePicClickListener;

	/**
	 * 删除按钮点击事件的接口
	 */
	public interface onDeletePicClickListener {
		void onDeletePicClick(int position);
	}

	public void setOnDeletePicClickListener(onDeletePicClickListener mOnDeletePicClickListener) {
		this.mOnDeletePicClickListener = mOnDeletePicClickListener;
	}
	/**
	 * 添加按钮点击事件的接口
	 */
	public interface onAddPicClickListener {
		void onAddPicClick();
	}

	public void setOnAddPicClickListener( onAddPicClickListener mOnAddPicClickListener) {
		this.mOnAddPicClickListener = mOnAddPicClickListener;
	}
	
	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}
	
	public GridImageAdapter(Context context, List<LocalMedia> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the cap and does not refresh the grid, so it takes effect on the next layout
	 * pass.
	 */
	public void setSelectMax(int selectMax) {
		this.selectMax = selectMax;
	}
	
	public void setList(List<LocalMedia> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// With the default 9, a list of 8 gives 9 slots (8 pictures plus the add tile), and a list
		// of 9 gives 9 slots with no add tile.
		if (this.list.size() < selectMax) {
			return list.size() + 1;
		} else {
			return list.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items, position 3 gives TYPE_CAMERA and positions 0 to 2 give TYPE_PICTURE.
		if (isShowAddItem(position)) {
			//如果当前的position等于加号，即最后一个item，则返回1，1代表是添加按钮
			return TYPE_CAMERA;
		} else {
			//如果当前的position不等于加号，即最后一个item，则返回2，2代表这不是添加按钮
			return TYPE_PICTURE;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Both view types share one layout; binding decides which child views are visible.
		View view = LayoutInflater.from(context).inflate(R.layout.gv_filter_image, viewGroup, false);
		return new ViewHolder(view);
	}

	/**
	 * 判断是否显示添加按钮的item
	 */
	private boolean isShowAddItem(int position) {
		//因为position的位置从0开始，如果size为2，即有2个item，则说明需要添加item的位置为2，即item最后添加在上次添加的item的下一个
		int size = list.size() == 0 ? 0 : list.size();
		// Never true once the list has reached selectMax, because getItemCount then stops at
		// list.size() - 1.
		return position == size;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// 少于最大数量，显示继续添加的图标
		if(getItemViewType(position) == TYPE_CAMERA){
			viewHolder.mImg.setImageResource(R.mipmap.icon_addpic);
			viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击添加按钮后，触发回调
					mOnAddPicClickListener.onAddPicClick();
				}
			});
			// Holders are recycled across both types, so the views hidden here are made visible
			// again in the picture branch.
			viewHolder.btn_delete.setVisibility(View.INVISIBLE);
			viewHolder.tv_duration.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.btn_delete.setVisibility(View.VISIBLE);
			viewHolder.tv_duration.setVisibility(View.VISIBLE);
			//点击删除按钮后，触发该回调
			viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position captured at bind time, while the item click below reads
					// the holder's current adapter position.
					mOnDeletePicClickListener.onDeletePicClick(position);
				}
			});
			LocalMedia media = list.get(position);
			// The thumbnail path and the duration text both come from the same LocalMedia entry.
			Glide.with(context).load(media.thumbnailPath).into(viewHolder.mImg);
			TextViewUtils.setText(viewHolder.tv_duration,media.duration); //显示时长
			//判断是否设置了监听器（没设置的话是空），触发点击事件
			if (mItemClickListener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int adapterPosition = viewHolder.getAdapterPosition();
						mItemClickListener.onItemClick(adapterPosition, v);
					}
				});
			}
		}
	}


	/**
	 * 创建ViewHolder
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Child views are looked up once per inflated row and reused on every bind.
		 */
		ImageView mImg;
		Button btn_delete;
		TextView tv_duration;
		public ViewHolder(View view) {
			super(view);
			mImg =  view.findViewById(R.id.iv_thumbnail);
			btn_delete = view.findViewById(R.id.btn_delete);
			tv_duration = view.findViewById(R.id.tv_duration);
		}
	}


	/**
	 * set OnItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * 定义成员变量
	 */
	public static final int TYPE_CAMERA = 1;    //1表示添加按钮的入口
	public static final int TYPE_PICTURE = 2;   //2表示正常的图片

}
