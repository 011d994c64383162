/*
 * Lists one user's clock-in appeal history. It uses the same SignInAppeal data as the appeal list
 * but drops the name and photo columns. Each row shows the section name, creation time, reason,
 * approver comment and a status badge.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class PunchCardAppealRecordAdapter extends
		RecyclerView.Adapter<PunchCardAppealRecordAdapter.MyViewHolder> {
	
	/**
	 * May be null; getItemCount then returns 0, so no row is ever bound.
	 */
	private List<SignInAppeal> mDatas;
	private Context mContext;

	public PunchCardAppealRecordAdapter(Context mContext,List<SignInAppeal> data) {
		this.mDatas = data;
		this.mContext = mContext;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_sectionName;
		TextView tv_time;
		TextView tv_status;
		TextView tv_reason;
		TextView tv_remark;

		public MyViewHolder(View view) {
			super(view);
			tv_remark = (TextView) view.findViewById(R.id.tv_remark);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_reason = (TextView) view.findViewById(R.id.tv_reason);
			tv_sectionName = (TextView) view.findViewById(R.id.tv_sectionName);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.items_punchcardappealrecord,parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Stores the position in the tag rather than the item itself.
		holder.itemView.setTag(position);
		SignInAppeal appeal = mDatas.get(position);
		TextViewUtils.setText(holder.tv_time,TimeUtils.timeStamp2Date(appeal.create_date, "yyyy-MM-dd HH:mm"));
		// The comment and the reason each get a default text through the three-argument setText.
		TextViewUtils.setText(holder.tv_remark, appeal.approver_content,"[暂无审批意见]");
		TextViewUtils.setText(holder.tv_sectionName,appeal.punchClockName);
		TextViewUtils.setText(holder.tv_reason,appeal.reason,"[暂无原因说明]");
		String status = appeal.status;
		// Only status "0", "1" and "2" set the badge text and background. Any other status leaves
		// whatever a recycled row displayed before.
		if("0".equals(status)){
			TextViewUtils.setText(holder.tv_status,"申诉中");
			holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_on));
		}else if("1".equals(status)){
			TextViewUtils.setText(holder.tv_status,"申诉成功");
			holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_success));
		}else if("2".equals(status)){
			TextViewUtils.setText(holder.tv_status,"申诉失败");
			holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.shape_sign_apply_fail));
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * Replaces the list reference and refreshes every row at once, without per-item change
	 * notices.
	 */
	public void setDatas(List<SignInAppeal> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}
	
}
