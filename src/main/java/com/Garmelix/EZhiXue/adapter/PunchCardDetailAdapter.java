/*
 * Binds rows of people to a punch-card detail list, each row showing an avatar, a name, a time
 * line, an optional status tag and a call button. The adapter runs in one of two modes. With a
 * Model, setRst picks the rst1, rst2 or rst3 list. Without a model, setType picks the non, late or
 * leave list. getItemCount and onBindViewHolder choose the list by the same selector, so the mode
 * must be set before the list is shown. Tapping the call icon opens a confirm dialog, which stores
 * the number in phoneCall before call() dials it.
 */
package com.Garmelix.EZhiXue.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.LateListInfo;
import com.Garmelix.EZhiXue.bean.LeaveListInfo;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.NonListInfo;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PunchCardDetailAdapter extends RecyclerView.Adapter<PunchCardDetailAdapter.ViewHolder> {

	private Context context;
	private Model model;
	/**
	 * Number confirmed in the call dialog; it is stored before permission is requested so that
	 * call() can read it.
	 */
	private String phoneCall;
	/**
	 * Selects which Model list is shown: "1", "2" or "3". In model mode, null or any other value
	 * makes getItemCount return 0.
	 */
	private String rst = null;
	private List<Rst1> rst1List = new ArrayList<>();
	private List<Rst2> rst2List = new ArrayList<>();
	private List<Rst3> rst3List = new ArrayList<>();
	/**
	 * Read only when no model is set: 1 shows nonList, 2 shows lateList and 3 shows leaveList; 0
	 * shows nothing.
	 */
	private int type = 0;
	private List<NonListInfo> nonList = new ArrayList<>();
	private List<LateListInfo> lateList = new ArrayList<>();
	private List<LeaveListInfo> leaveList = new ArrayList<>();

	/**
	 * Model mode; setRst must follow to pick a list, since the row count stays 0 while rst is
	 * null.
	 */
	public PunchCardDetailAdapter(Context context, Model model) {
		this.context = context;
		this.model = model;
	}

	/**
	 * List mode; type stays 0, so no rows appear until setType picks a list.
	 */
	public PunchCardDetailAdapter(Context context, List<NonListInfo> nonList, List<LateListInfo> lateList, List<LeaveListInfo> leaveList) {
		this.context = context;
		this.nonList = nonList;
		this.lateList = lateList;
		this.leaveList = leaveList;
	}

	/**
	 * Copies the matching Model list reference into its field, so model must be non-null when rst
	 * is "1", "2" or "3"; any other code leaves the lists unchanged. It does not notify the
	 * adapter, so the caller must refresh the view.
	 */
	public void setRst(String rst) {
		this.rst = rst;
		if ("3".equals(rst))
			rst3List = model.rst3;
		else if ("2".equals(rst))
			rst2List = model.rst2;
		else if ("1".equals(rst))
			rst1List = model.rst1;
	}

	/**
	 * Replaces all three lists and the selector; like setRst it does not notify, so the caller
	 * refreshes the view.
	 */
	public void setType(int type, List<NonListInfo> nonList, List<LateListInfo> lateList, List<LeaveListInfo> leaveList) {
		this.type = type;
		this.nonList = nonList;
		this.lateList = lateList;
		this.leaveList = leaveList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_punch_card_details, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	/**
	 * Fills the local name, photo, phone and time from the list chosen by rst or type; the shared
	 * code at the end then writes them to the holder whichever branch ran.
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String phone = null;
		String name=null;
		String photo = null;
		String time = null;
		String status;
		String type2 = "";
		// Model mode takes precedence: when a model exists with a non-empty rst, type and its
		// lists are ignored.
		if (model != null && !TextUtils.isEmpty(rst)) {
			if ("3".equals(rst)) {
				name = rst3List.get(position).user_name;
				photo = rst3List.get(position).photo;
				phone = rst3List.get(position).phone_no;
				time = "请假：" + TimeUtils.timeStamp2Date(rst3List.get(position).start_time, "yyyy-MM-dd HH:mm") + "~" +
						TimeUtils.timeStamp2Date(rst3List.get(position).end_time, "yyyy-MM-dd HH:mm");
			} else if ("2".equals(rst)) {
				name = rst2List.get(position).user_name;
				time = "迟到：" + TimeUtils.timeStamp2Date(rst2List.get(position).sign_time, "HH:mm");
				phone = rst2List.get(position).phone_no;
				photo = rst2List.get(position).photo;

			} else if ("1".equals(rst)) {
				photo = rst1List.get(position).photo;
				name = rst1List.get(position).user_name;
				phone = rst1List.get(position).phone_no;
				status = rst1List.get(position).status;
				// A null status hides the tag. Otherwise the tag shows statusName with a
				// background picked by status "0", "1" or "2"; any other status keeps the
				// background the view already had.
				if (status==null){
					holder.tv_tag.setVisibility(View.GONE);
					TextViewUtils.setText(holder.tv_tag,"");
				}else {
					holder.tv_tag.setVisibility(View.VISIBLE);
					TextViewUtils.setText(holder.tv_tag,rst1List.get(position).statusName);
					if ("0".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_on));
					}else if ("1".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_success));
					}else if ("2".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_fail));
					}
				}
				time = "";
			}
		} else if (type != 0) {
			holder.ivCall.setVisibility(View.GONE);
			if (type == 3 && !ListUtils.isEmpty(leaveList)) {
				name = leaveList.get(position).user_name;
				photo = leaveList.get(position).photo;
				time = "时间：" + TimeUtils.timeStamp4Date(leaveList.get(position).start_time,null) + "~" +
						TimeUtils.timeStamp4Date(leaveList.get(position).end_time,null);
				type2 = "";
			} else if (type == 2 && !ListUtils.isEmpty(lateList)) {
				// Late rows append the allowed window to the name, e.g. start_time 08:00 and
				// end_time 08:30 give the name followed by （08:00--08:30）.
				type2 = "（"+lateList.get(position).start_time+"--"+lateList.get(position).end_time+"）";
				name = lateList.get(position).user_name;
				photo = lateList.get(position).photo;
				time = "签到时间：" + TimeUtils.timeStamp4Date(lateList.get(position).sign_time,null);
			} else if (type == 1 && !ListUtils.isEmpty(nonList)) {
				type2 = "";
				name = nonList.get(position).user_name;
				photo = nonList.get(position).photo;
				time = "时间："+ nonList.get(position).sign_date +"    "+nonList.get(position).startTime+"--"+nonList.get(position).endTime;
				status = nonList.get(position).status;
				if (status==null){
					holder.tv_tag.setVisibility(View.GONE);
					TextViewUtils.setText(holder.tv_tag,"");
				}else {
					holder.tv_tag.setVisibility(View.VISIBLE);
					TextViewUtils.setText(holder.tv_tag,nonList.get(position).statusName);
					if ("0".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_on));
					}else if ("1".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_success));
					}else if ("2".equals(status)){
						holder.tv_tag.setBackground(context.getResources().getDrawable(R.drawable.shape_sign_apply_fail));
					}
				}
			}
		}

		holder.tvName.setText(name+type2);
		Glide.with(context).load(photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(context)).into(holder.circleImageView);
		holder.tvTime.setText(time);
		// The call icon shows only when this row has a phone number.
		if (TextUtils.isEmpty(phone)) {
			holder.ivCall.setVisibility(View.GONE);
		} else {
			holder.ivCall.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every bind, so a recycled holder dials the number of the row
		// it now shows.
		final String finalPhone = phone;
		holder.ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCallDialog(finalPhone);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Counts the same list that onBindViewHolder reads, chosen by rst when a model exists and
		// by type otherwise; an unmatched selector gives 0.
		if (model != null) {
			if ("3".equals(rst)) {
				return rst3List.size();
			} else if ("2".equals(rst)) {
				return rst2List.size();
			} else if ("1".equals(rst)) {
				return rst1List.size();
			}
		} else {
			if (type == 3) {
				return leaveList.size();
			} else if (type == 2) {
				return lateList.size();
			} else if (type == 1) {
				return nonList.size();
			}
		}
		return 0;
	}

	/**
	 * Looks up the row's views once per inflated item; tv_tag maps to the tv_tag1 id.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView circleImageView, ivCall;
		private TextView tvName, tvTime;
		private TextView tv_tag;

		public ViewHolder(View itemView) {
			super(itemView);
			circleImageView = (ImageView) itemView.findViewById(R.id.civ_head);
			ivCall = (ImageView) itemView.findViewById(R.id.iv_call);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tv_tag = (TextView) itemView.findViewById(R.id.tv_tag1);
		}
	}

	/**
	 * Shows a toast and stops when there is no number; otherwise a confirm dialog displays the
	 * number.
	 */
	private void showCallDialog(final String phone) {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "暂无手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		EaseAlertDialog dialog = new EaseAlertDialog(context, "是否拨打!", phone, null, new EaseAlertDialog.AlertDialogUser() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
					phoneCall = phone;
					// context must be an Activity for these casts. The call is placed at once only
					// when requestCallPhonePermissions returns true (request code 0); otherwise no
					// call is made here.
					if (PermissionUtils.getInstance((Activity) context).requestCallPhonePermissions((Activity) context, 0)) {
						call();
					}
				}
			}
		}, true);
		dialog.show();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void call() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneCall));
		// Checks the permission again against the application context and returns without dialing
		// if it is not granted.
		if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE) != PackageManager
				.PERMISSION_GRANTED) {
			return;
		}
		context.startActivity(intent);
	}

}
