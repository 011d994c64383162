/*
 * Shows one goods purchase request, either as a read-only detail (pageSign "1") or as an approval
 * form (pageSign "2"), and picks the layout from that intent extra. onCreate reads four extras,
 * sets the layout, then binds views, loads data and wires listeners in that order, because
 * initView and initListener both branch on pageSign and expect the matching layout's views.
 * getGoodsPurchaseDetail fetches the record and hands the first result to updateDetailUI or
 * updateTApprovalUI on the UI thread. submitApprove posts the decision, and both network paths
 * post EventEntity(100) through the event registration made in onCreate and removed in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BTGoodsPurchaseUnit extends BaseActivity implements View.OnClickListener{
	private String pageSign;
	private String id;
	private String message_type;
	private String linked_id;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_code;
	private TextView tv_price;
	private TextView tv_number;
	private TextView tv_allPrice;
	private TextView tv_time;
	private TextView tv_status;
	private EditText et_opinion;
	private TextView tv_remark;
	private Button btn_disagree;
	private Button btn_agree;
	private TextView tv_create_by;
	private ImageView iv_tag;
	private TextView tv_purpose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageSign = getIntent().getStringExtra("pageSign");
		id = getIntent().getStringExtra("id");
		message_type = getIntent().getStringExtra("message_type");
		linked_id = getIntent().getStringExtra("linked_id");
		// Only "1" and "2" select a layout, and the rest of the activity assumes one of them was
		// set.
		if("1".equals(pageSign)){
			setContentView(R.layout.activity_goodspurchasedetail);
		}else if("2".equals(pageSign)){
			setContentView(R.layout.activity_btgoodspunchaseapprove);
		}
		initView();
		initData();
		initListener();
		registEvent();
	}
	
	private void initListener() {
		rl_back.setOnClickListener(this);
		// The agree and disagree buttons are found only for the approval layout, so they are wired
		// only when pageSign is "2".
		if("2".equals(pageSign)){
			btn_disagree.setOnClickListener(this);
			btn_agree.setOnClickListener(this);
		}
		
	}

	private void initData() {
		if("2".equals(pageSign)){
			tv_title.setText("审批");
		}else {			
			tv_title.setText("详情");
		}
		getGoodsPurchaseDetail();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		findViewById(R.id.rightlayout).setVisibility(View.GONE);
		
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_purpose = (TextView) findViewById(R.id.tv_purpose);
		// Each layout has its own extra views: approval fields are looked up only for "2", and
		// status and remark for every other value. The fields of the other branch stay null and
		// are touched only by methods for that branch.
		if("2".equals(pageSign)){
			tv_create_by = (TextView) findViewById(R.id.tv_create_by);
			et_opinion = (EditText) findViewById(R.id.et_opinion);
			btn_disagree = (Button) findViewById(R.id.btn_disagree);
			btn_agree = (Button) findViewById(R.id.btn_agree);
			iv_tag = (ImageView) findViewById(R.id.iv_tag);
			
		}else {
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_remark = (TextView) findViewById(R.id.tv_remark);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Disagree sends state "2" and agree sends "1", the same codes updateDetailUI shows as
		// refused and agreed.
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.btn_disagree:
			submitApprove("2");
			break;
		case R.id.btn_agree:
			submitApprove("1");
			break;
			
		default:
			break;
		}
	}

	/**
	 * 提交审批
	 * @param status
	 */
	private void submitApprove(final String status) {
		// A rejection ("2") needs a non-empty trimmed opinion and stops with a toast otherwise,
		// while an approval may send an empty remark.
		String opinion = et_opinion.getText().toString().trim();
		if("2".equals(status) && TextUtils.isEmpty(opinion)){
			Toast.makeText(BTGoodsPurchaseUnit.this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("token",SpUtils.readStringValue(this, "token"));
		// The record is identified by linked_id, not by the message id.
		map.put("id",linked_id);
		map.put("remark",opinion);
		map.put("state",status);
		// 日志中不输出token
		Map<String,Object> logMap = new HashMap<String,Object>(map);
		logMap.remove("token");
		Log.i("======map ",new Gson().toJson(logMap));
		String url = GlobalUrl.GOODS_PURCHASE_APPROVE_URL;
		XutilsHttp.post2(this, url, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(Model model) {
				// Only code "1" counts as success: it shows the server message, posts
				// EventEntity(100) and closes the screen. Any other code or a failed request
				// leaves the screen open with no feedback.
				if("1".equals(model.code)){
					Toast.makeText(BTGoodsPurchaseUnit.this, model.msg, Toast.LENGTH_SHORT).show();
					postEvent(new EventEntity(100));
					finish();
				}
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				
			}
		}, "审批中...");
	}

	private void getGoodsPurchaseDetail() {
		// Queries the notify-info endpoint with the message id, its type, the linked record id and
		// pageSign.
		Map<String,String> map = new HashMap<String,String>();
		map.put("token",SpUtils.readStringValue(this, "token"));
		map.put("message_type",message_type);
		map.put("linked_id",linked_id);
		map.put("pageSign",pageSign);
		map.put("id",id);
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(final Model model) {
				// The event is posted for every response, before the empty-result check, so it
				// fires even when nothing is displayed.
				postEvent(new EventEntity(100));
				if(model.rst==null || model.rst.size()==0){
					return;
				}
				// View updates are posted to the UI thread through runOnUiThread.
				BTGoodsPurchaseUnit.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(pageSign.equals("1")){
							updateDetailUI(model.rst.get(0));
						}else if("2".equals(pageSign)){
							updateTApprovalUI(model.rst.get(0));
						}
					}
				});
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				
			}
		});
		
	}
	/**
	 * 消息详情更新UI
	 * @param rst
	 */
	private void updateDetailUI(Rst rst) {
		// State "0" is pending, "1" agreed and "2" refused, and any other value leaves the status
		// text as the layout set it.
		String state = rst.state;
		if("0".equals(state)){
			tv_status.setText("待审核");
		}else if("1".equals(state)){
			tv_status.setText("同意");
		}else if("2".equals(state)){
			tv_status.setText("拒绝");
		}
		TextViewUtils.setText(tv_name, rst.goods_name);
		TextViewUtils.setText(tv_code, rst.goods_code);
		TextViewUtils.setText(tv_price, FormatUtils.getFormatMoney(Double.valueOf(rst.goods_price))+"元");
		TextViewUtils.setText(tv_number, rst.goods_num);
		// The total is unit price times count: for example, price "12.5" and count "4" give 50.0,
		// which FormatUtils formats before "元" is appended.
		TextViewUtils.setText(tv_allPrice, FormatUtils.getFormatMoney(Double.valueOf(rst.goods_price) *  Integer.valueOf(rst.goods_num))+"元");
		TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.apply_time, "yyyy-MM-dd HH:mm"));
		TextViewUtils.setText(tv_purpose, rst.goods_purpose);
		TextViewUtils.setText(tv_remark, rst.remark);
		// An empty or null remark is replaced by a placeholder text.
		if(TextUtils.isEmpty(rst.remark)){
			TextViewUtils.setText(tv_remark, "[暂无审核意见]");
		}else {			
			TextViewUtils.setText(tv_remark, rst.remark);
		}
	}
	/**
	 * 审批界面更新UI处理
	 */
	private void updateTApprovalUI(Rst rst) {
		TextViewUtils.setText(tv_create_by, rst.apply_userName);
		TextViewUtils.setText(tv_name, rst.goods_name);
		TextViewUtils.setText(tv_code, rst.goods_code);
		TextViewUtils.setText(tv_price, FormatUtils.getFormatMoney(Double.valueOf(rst.goods_price))+"元");
		TextViewUtils.setText(tv_number, rst.goods_num);
		TextViewUtils.setText(tv_allPrice, FormatUtils.getFormatMoney(Double.valueOf(rst.goods_price) *  Integer.valueOf(rst.goods_num))+"元");
		TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.apply_time, "yyyy-MM-dd HH:mm"));
		TextViewUtils.setText(tv_purpose, rst.goods_purpose);
		
		String state = rst.state;
		// Once the request has been decided (state "1" or "2"), the stored remark fills the
		// opinion box, which is made non-clickable and non-focusable. Both buttons are hidden and
		// the tag image is shown, while pending requests keep the editable form.
		if("1".equals(state) ||"2".equals(state)){
			et_opinion.setText(rst.remark);
			et_opinion.setClickable(false);
			et_opinion.setFocusable(false);
			
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			iv_tag.setVisibility(View.VISIBLE);
			
			
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the event registration made at the end of onCreate.
		unregistEvent();
	}


}
