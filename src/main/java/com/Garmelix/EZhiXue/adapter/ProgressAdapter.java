/*
 * Shows a vertical timeline of Rst2 steps in a RecyclerView. Each row shows the step name, the
 * remark and the execute time formatted as "yyyy-MM-dd HH:mm". The first row is drawn in the
 * top-bar colour and may show a notice button. Callers register click callbacks through the two
 * setters and replace the list with setDatas, which redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Progress;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.RoundTimelineView;

import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.MyViewHolder> {
	
	/**
	 * May be null; getItemCount then reports 0, so onBindViewHolder is never reached with a null
	 * list.
	 */
	private List<Rst2> mDatas;
	private Context context;
	
	public ProgressAdapter(Context context,List<Rst2> data) {
		this.mDatas = data;
		this.context = context;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		RoundTimelineView rTime;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		Button btn_notice;

		public MyViewHolder(View view) {
			super(view);
			rTime = (RoundTimelineView) view.findViewById(R.id.timeline);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			btn_notice = (Button) view.findViewById(R.id.btn_notice);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.items_progress,parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		// One listener is made per inflated view and reads the clicked item from the view's tag at
		// click time, since the same view is rebound to other items as it scrolls.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && v.getTag() instanceof Progress) {
					mOnItemClickListener.onItemClick(v, (Progress) v.getTag());
				}
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		holder.itemView.setTag(mDatas.get(position));
		Rst2 rst = mDatas.get(position);
		// Only position 0 gets the top-bar colour for both indicator and line; every other row
		// gets the divider colour. Both branches set colours so that recycled rows are reset.
		if(position==0){
			holder.rTime.setIndicatorColor(context.getResources().getColor(R.color.top_bar_normal_bg));
			holder.rTime.setLineColor(context.getResources().getColor(R.color.top_bar_normal_bg));
		}else{
			holder.rTime.setIndicatorColor(context.getResources().getColor(R.color.divider_list));
			holder.rTime.setLineColor(context.getResources().getColor(R.color.divider_list));
		}
		TextViewUtils.setText(holder.tv_name, rst.stepName);
		TextViewUtils.setText(holder.tv_content, rst.remark);
		TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.executeTime, "yyyy-MM-dd HH:mm"));
		
		// The notice button appears only on the first row, and only when its status is neither "0"
		// nor "5". For example, status "3" at position 0 shows it, while status "5" at position 0
		// or any status at position 1 hides it.
		if(position==0&&!"0".equals(rst.status)&&!"5".equals(rst.status)){
			holder.btn_notice.setVisibility(View.VISIBLE);
			holder.btn_notice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnNoticeItemClickListener != null) {
						// The callback receives the holder and the position captured when this row
						// was bound.
						mOnNoticeItemClickListener.onNoticeItemClick(holder,position);
					}
				}
			});
		}else{
			holder.btn_notice.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * Both listeners stay null until set; clicks are ignored while they are null.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	private OnNoticeItemClickListener mOnNoticeItemClickListener = null;

	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, Progress progress);
	}

	public static interface OnNoticeItemClickListener {
		void onNoticeItemClick(MyViewHolder holder, int position);
	}

	public void setOnItemClickListener(
			OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnNoticeItemClickListener(OnNoticeItemClickListener listener) {
		this.mOnNoticeItemClickListener = listener;
	}

	/**
	 * Stores the given list reference itself and rebinds all visible rows; a null list simply
	 * empties the view.
	 */
	public void setDatas(List<Rst2> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}

}
