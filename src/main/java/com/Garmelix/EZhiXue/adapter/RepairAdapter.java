/*
 * Lists repair records, each row giving the item name, the maintainer name and the creation time
 * to the minute. Each bind stores the Rst in the item view tag. The one click listener made per
 * view in onCreateViewHolder passes that Rst to whichever listener is set when the tap happens.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class RepairAdapter extends RecyclerView.Adapter<RepairAdapter.MyViewHolder> {

	private Context mContext;
	private List<Rst> mDatas;

	public RepairAdapter(Context context, List<Rst> arrayList) {
		mDatas = arrayList;
		mContext = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.items_repair, parent, false);
		MyViewHolder myViewHolder = new MyViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The cast relies on onBindViewHolder having tagged this view with its Rst.
					mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
				}
			}
		});
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.itemView.setTag(mDatas.get(position));
		Rst equipment = mDatas.get(position);
		TextViewUtils.setText(holder.tv_goods,equipment.name);
		// The text view named for goods type shows the maintainer name.
		TextViewUtils.setText(holder.tv_goods_type,equipment.maintainer_name);
		TextViewUtils.setText(holder.tv_time,TimeUtils.timeStamp2Date(equipment.create_time,"yyyy-MM-dd HH:mm"));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setDatas(List<Rst> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_goods;
		TextView tv_goods_type;
		TextView tv_time;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_goods = (TextView) itemView.findViewById(R.id.tv_goods);
			tv_goods_type = (TextView) itemView.findViewById(R.id.tv_goods_type);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);

		}
	}

	//define interface  
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, Rst equipment);
	}

	/**
	 * Null until set; taps before then are ignored.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	//setter  
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
