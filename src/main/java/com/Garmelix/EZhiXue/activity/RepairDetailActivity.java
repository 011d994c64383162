/*
 * Shows the details of one repair request and lets the user send a reminder about it. onCreate
 * binds the views, reads the record id from the launching intent and requests the detail with the
 * saved token. The first detail record fills the text fields and picture grid, and any progress
 * entries are appended to the list that the RecyclerView adapter shares. Tapping a grid cell opens
 * either the picture browser or a file preview, and tapping any progress entry posts a reminder
 * for the same id, closing the screen when the server answers code "1".
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.adapter.ProgressAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ProgressAdapter.OnNoticeItemClickListener {
	/**
	 * Keys under which onItemClick passes the whole URL array and the tapped index to
	 * PictureBrowseActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private RelativeLayout rl_back;
	private RelativeLayout rl_close;
	private TextView tv_title;
	private TextView tv_name;//申请人
	private TextView tv_status;//审核状态
	private TextView tv_time;//申请时间
	private TextView tv_position;//位置
	private TextView tv_goods;//物品名称
	private TextView tv_type;//类型
	private TextView tv_maintainUser;//维修人
	private TextView tv_maintain_desc;//维修反馈
	private TextView tv_maintain_result;//维修结果
	private TextView tv_deviceDesc;//设备描述
	private TextView tv_reason;//故障原因
	private TextView tv_options;//审核意见
	private NoScrollGridView gv_images;
	private RecyclerView rv_progress;

	private ProgressAdapter progressAdapter;
	/**
	 * Filled only when the record's addr is non-empty; the grid adapter is built from this same
	 * array, so a grid position indexes it directly.
	 */
	private String[] urls;
	/**
	 * The same list instance is handed to ProgressAdapter, so entries appended here are what the
	 * adapter draws.
	 */
	private List<Rst2> progresses = new ArrayList<>();
	/**
	 * Kept from the intent so remind can send it again later.
	 */
	private String id;

	/**
	 * initView must run before initListener, because initListener uses progressAdapter, which
	 * initView creates; the detail request in initData only touches views once its answer arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetail);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		gv_images.setOnItemClickListener(this);
		progressAdapter.setOnNoticeItemClickListener(this);
	}

	private void initData() {
		tv_title.setText("详情");

		Intent intent = getIntent();
		// If the extra is absent, id is null and is still put into the request parameters.
		id = intent.getStringExtra("id");
		getRepairDetail(id);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		rl_close = (RelativeLayout) findViewById(R.id.rightlayout);
		rl_close.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_goods = (TextView) findViewById(R.id.tv_goods);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_maintainUser = (TextView) findViewById(R.id.tv_maintainUser);
		tv_maintain_desc = (TextView) findViewById(R.id.tv_maintain_desc);
		tv_deviceDesc = (TextView) findViewById(R.id.tv_deviceDesc);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_options = (TextView) findViewById(R.id.tv_options);
		tv_maintain_result = (TextView) findViewById(R.id.tv_maintain_result);
		gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		rv_progress = (RecyclerView) findViewById(R.id.rv_progress);

		rv_progress.setHasFixedSize(true);
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_progress.setLayoutManager(linearLayoutManager);
		// Nested scrolling is turned off so this list does not take scroll gestures on its own.
		rv_progress.setNestedScrollingEnabled(false);

		progressAdapter = new ProgressAdapter(this, progresses);
		rv_progress.setAdapter(progressAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftlayout://返回
				finish();
				break;
			case R.id.rightlayout://关闭
				showToast("关闭流程");
				break;
		}
	}

	/**
	 * 获取维修详情数据
	 */
	private void getRepairDetail(String id) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("id", id);

		// The token is read by SpUtils under the key "token" and sent with the id as query
		// parameters.
		XutilsHttp.get(this, GlobalUrl.REPAIR_DETATL_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {

				// The response is applied inside runOnUiThread, so view and adapter updates happen
				// on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the first record is shown; a null or empty list leaves every field
						// as the layout set it.
						if (model.rst != null && !model.rst.isEmpty()) {
							Rst rst = model.rst.get(0);
							refreshUI(rst);
						}

						if (model.rst2 != null) {
							// Entries are appended rather than replacing the list, so they would
							// accumulate if this request ran again; it runs once, from onCreate.
							progresses.addAll(model.rst2);
							progressAdapter.setDatas(progresses);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("获取详情失败");
					}
				});
			}
		});
	}

	private void refreshUI(Rst rst) {
		TextViewUtils.setText(tv_name, rst.senderName);
		// Status codes map as 0 to pending, 1 to agreed and 2 to refused; any other value leaves
		// tv_status unchanged.
		String audit_status = rst.audit_status;//审核状态 0待审核 1同意 2拒绝
		if ("0".equals(audit_status)) {
			TextViewUtils.setText(tv_status, "待审核");
		} else if ("1".equals(audit_status)) {
			TextViewUtils.setText(tv_status, "同意");
		} else if ("2".equals(audit_status)) {
			TextViewUtils.setText(tv_status, "拒绝");
		}

		TextViewUtils.setText(tv_name, rst.applyUserName);
		// The create_time timestamp is shown as year-month-day hour:minute.
		TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
		TextViewUtils.setText(tv_position, rst.fault_location);
		TextViewUtils.setText(tv_goods, rst.applyName);
		TextViewUtils.setText(tv_type, rst.repairType);
		TextViewUtils.setText(tv_maintainUser, rst.repair_userName);

		// An empty feedback, result, device description or audit opinion shows a bracketed
		// placeholder instead of a blank field.
		if (TextUtils.isEmpty(rst.repair_desc)) {
			TextViewUtils.setText(tv_maintain_desc, "[暂无维修反馈]");
		} else {
			TextViewUtils.setText(tv_maintain_desc, rst.repair_desc);
		}

		if (TextUtils.isEmpty(rst.confirm_desc)) {
			TextViewUtils.setText(tv_maintain_result, "[暂无结果反馈]");
		} else {
			TextViewUtils.setText(tv_maintain_result, rst.confirm_desc);
		}

		if (TextUtils.isEmpty(rst.device_desc)) {
			TextViewUtils.setText(tv_deviceDesc, "[暂无设备描述]");
		} else {
			TextViewUtils.setText(tv_deviceDesc, rst.device_desc);
		}

		TextViewUtils.setText(tv_reason, rst.fault_remark);

		if (TextUtils.isEmpty(rst.options)) {
			TextViewUtils.setText(tv_options, "[暂无审核意见]");
		} else {
			TextViewUtils.setText(tv_options, rst.options);
		}

		// 图片
		if (rst.addr != null && rst.addr.length() != 0) {
			urls = rst.addr.split(",");
			gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An image address opens the browser with the full array and the tapped index, so the user
		// can page through every entry. Any other address goes to FJPreFileActivity with just that
		// one URL.
		boolean isImage = FileUtils.isImageUrl(urls[position]);
		if (isImage) {
			Intent intent = new Intent(this, PictureBrowseActivity.class);
			intent.putExtra(EXTRA_IMAGE_INDEX, position);
			Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FJPreFileActivity.class);
			intent.putExtra("url", urls[position]);
			startActivity(intent);
		}
	}

	/**
	 * 进度item 点击
	 *
	 * @param holder
	 * @param position
	 */
	@Override
	public void onNoticeItemClick(ProgressAdapter.MyViewHolder holder, int position) {
		// The tapped position is ignored; every entry sends the reminder for the whole record id.
		remind(id);
	}

	/**
	 * 催办接口
	 */
	private void remind(String id) {

		// post2 takes a map of String to Object, unlike the String map used by the detail request.
		Map<String, Object> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(RepairDetailActivity.this, "token"));
		params.put("id", id);

		XutilsHttp.post2(RepairDetailActivity.this, GlobalUrl.NOTIFY_REMIND_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				// Only code "1" counts as success: the server message is shown as a toast and the
				// screen closes. Any other code leaves the screen as it is.
				if ("1".equals(model.code)) {
					Toast.makeText(RepairDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		}, "提交中...");
	}
}
