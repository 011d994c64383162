/*
 * Lists sign-in/out records, each row showing an address, a time to the minute and a remark, and
 * reports taps with the row position. onBindViewHolder tags each item view with its position. The
 * single click listener installed in onCreateViewHolder reads that tag back at tap time. Because
 * of this, the listener set through setOnItemClickListener can be attached or swapped at any
 * moment.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInOutStat;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class PunchCardSignInOutRecordAdapter extends RecyclerView.Adapter<PunchCardSignInOutRecordAdapter.MyViewHolder> {

	private Context mContext;
	private List<SignInOutStat> mDatas;

	public PunchCardSignInOutRecordAdapter(Context context, List<SignInOutStat> arrayList) {
		mDatas = arrayList;
		mContext = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.items_signinoutstat_child, parent, false);
		MyViewHolder myViewHolder = new MyViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The cast unboxes the Integer position stored in onBindViewHolder, so it
					// relies on the row having been bound.
					mOnItemClickListener.onItemClick(v, (int) v.getTag());
				}
			}
		});
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.itemView.setTag(position);
		SignInOutStat signInOutStat = mDatas.get(position);
		TextViewUtils.setText(holder.tv_location,signInOutStat.address);
		// outSign_time is shown as date plus hour and minute, e.g. 2-digit HH:mm after the
		// yyyy-MM-dd date.
		TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(signInOutStat.outSign_time,"yyyy-MM-dd HH:mm"));
		TextViewUtils.setText(holder.tv_remark,signInOutStat.remark);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can exist before data arrives.
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setDatas(List<SignInOutStat> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_location;
		TextView tv_remark;
		TextView tv_time;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_location = (TextView) itemView.findViewById(R.id.tv_location);
			tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);

		}
	}

	//define interface  
	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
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
