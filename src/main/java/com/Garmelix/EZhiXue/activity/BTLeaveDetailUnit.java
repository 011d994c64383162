/*
 * Shows one leave record either as the applicant's own detail page (pageSign "1") or as an
 * approval page (pageSign "2"), where message_type "10" picks a separate layout, field set and
 * approval endpoint. onCreate reads the intent extras and chooses the layout. initView then binds
 * only the views that layout holds, initData sets the title bar and requests the record, and
 * initListener attaches clicks. The request callback stores the first record in rst and, on the UI
 * thread, fills the shared fields through updateOwnUI and then the page-specific ones. That step
 * also sets audit_status, type and urls, which the click handlers read later.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.HashMap;
import java.util.Map;

//请假详情和请假审批共用activity
public class BTLeaveDetailUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	//我的请假详情        我的请假取消
	private TextView tv_create_by,tv_type,tv_remark,tv_report,tv_status,tv_day,tv_section,tv_options,tv_classType,tv_right;
	private TextView	tv_reason,tv_time,tv_title,tv_leaveProgress;
	/**
	 * rl_submit is the title bar's right button: cancel leave on the detail page, forward the flow
	 * on the approval page.
	 */
	private RelativeLayout rl_back,rl_submit,rl_report,rl_status,rl_remark,rl_options,rl_classType;
	private ImageView iv_classType;
	private NoScrollGridView gv_images;
	/**
	 * First record of the detail response; null until the request returns, so
	 * forwardLeaveProcessFlow and submitTLeaveApprove return early while it is unset.
	 */
	private Rst rst;
	
	//审批
	private Button btn_agree,btn_disagree;
	private EmojiEditText et_opinion;
	private ImageView iv_tag;
	
	/**
	 * Adjustment code handed to ExClassActivity, set in updateOwnUI from rst.classModel; null
	 * until the record loads.
	 */
	private String type;
	/**
	 * "10" selects the student-leave layout, fields and approval endpoint; any other value uses
	 * the other leave layout.
	 */
	private String message_type;
	private String pageSign;   //pageSign=1为请假详情，2为审批
	private String id;
	private String linked_id;
	private NoScrollRecyclerView rv_leaveProgress;
	/**
	 * Copied from rst.status for message_type "10", otherwise from rst.audit_status; "0", "1" and
	 * "2" are shown as pending, agreed and rejected.
	 */
	private String audit_status;
	/**
	 * Attachment URLs split from the record's comma-separated field; stays null when the record
	 * has none.
	 */
	private String[] urls;
	
	/**
	 * Extra keys read by PictureBrowseActivity: the URL array and the tapped index.
	 */
	public static final String EXTRA_IMAGE_URLS="image_urls";
	public static final String EXTRA_IMAGE_INDEX="image_index";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before setContentView because pageSign and message_type decide which
		// layout is inflated.
		pageSign = getIntent().getStringExtra("pageSign");
		id = getIntent().getStringExtra("id");
		message_type = getIntent().getStringExtra("message_type");
		linked_id = getIntent().getStringExtra("linked_id");
		if("1".equals(pageSign)){
			setContentView(R.layout.activity_leavedetail);
		}else if("2".equals(pageSign)){
			if("10".equals(message_type)){
				setContentView(R.layout.activity_sleaveapprove);
			} else{
				setContentView(R.layout.activity_tleaveapprove);
			}
		}
		// initView must run first, since initData and initListener use the views it binds.
		initView(pageSign);
		initData(pageSign);
		initListener(pageSign);
		// Paired with unregistEvent in onDestroy.
		registEvent();
	}

	private void initListener(String pageSign) {
		rl_back.setOnClickListener(this);
		gv_images.setOnItemClickListener(this);
		if("1".equals(pageSign)){
			rl_submit.setOnClickListener(this);
			rl_classType.setOnClickListener(this);
		}else if("2".equals(pageSign)){
			btn_agree.setOnClickListener(this);
			btn_disagree.setOnClickListener(this);
			rl_submit.setOnClickListener(this);
			// The message_type "10" layout has no class-adjustment row, and initView leaves
			// rl_classType null for it, so no listener is attached.
			if("10".equals(message_type)){
				//该类型审批页面没有调课信息
			}else{
				rl_classType.setOnClickListener(this);
			}
		}
	}

	private void initData(String pageSign) {
		if("1".equals(pageSign)){
			tv_title.setText("详情");
			tv_right.setText("销假");
			// Hidden at first; updateDetailUI shows it only for an approved leave that belongs to
			// the logged-in user.
			rl_submit.setVisibility(View.GONE);
		}else if("2".equals(pageSign)){
			tv_title.setText("审批");
			if("10".equals(message_type)){
				// This approval type has no forwarding step, so the right button stays hidden.
				rl_submit.setVisibility(View.GONE);//跳转流程省略
			} else{
				tv_right.setText("流转");
			}
		}
		getLeaveNoticeDetail();
	}

	private void initView(String pageSign) {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
		
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_right = (TextView) findViewById(R.id.titleright);
		
		tv_create_by = (TextView) findViewById(R.id.tv_create_by);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_section = (TextView) findViewById(R.id.tv_section);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		
		gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		// Only views present in the chosen layout are looked up; the rest stay null, so later code
		// must branch on the same pageSign and message_type values.
		if("1".equals(pageSign)){
			tv_leaveProgress = (TextView) findViewById(R.id.tv_leaveProgress);
			rv_leaveProgress = (NoScrollRecyclerView) findViewById(R.id.rv_leaveProgress);
			tv_leaveProgress.setVisibility(View.GONE);
			rv_leaveProgress.setVisibility(View.GONE);
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_options = (TextView) findViewById(R.id.tv_options);
			rl_status = (RelativeLayout) findViewById(R.id.rl_status);
			rl_options = (RelativeLayout) findViewById(R.id.rl_options);
			tv_day = (TextView) findViewById(R.id.tv_day);
			tv_classType= (TextView) findViewById(R.id.tv_classType);
			tv_remark = (TextView) findViewById(R.id.tv_remark);
			rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
			tv_report = (TextView) findViewById(R.id.tv_report);
			rl_report = (RelativeLayout) findViewById(R.id.rl_report);
			rl_classType = (RelativeLayout) findViewById(R.id.rl_classType);
			iv_classType = (ImageView) findViewById(R.id.iv_classType);
			iv_classType.setVisibility(View.VISIBLE);
		}else if("2".equals(pageSign)){
			tv_status = (TextView) findViewById(R.id.tv_status);
			// The message_type "10" layout lacks the day, remark, report and class-adjustment
			// rows.
			if(!"10".equals(message_type)){
				tv_day = (TextView) findViewById(R.id.tv_day);
				tv_classType= (TextView) findViewById(R.id.tv_classType);
				tv_remark = (TextView) findViewById(R.id.tv_remark);
				rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
				tv_report = (TextView) findViewById(R.id.tv_report);
				rl_report = (RelativeLayout) findViewById(R.id.rl_report);
				rl_classType = (RelativeLayout) findViewById(R.id.rl_classType);
				iv_classType = (ImageView) findViewById(R.id.iv_classType);
				iv_classType.setVisibility(View.VISIBLE);
			}
			et_opinion = (EmojiEditText) findViewById(R.id.et_opinion);
			btn_agree = (Button) findViewById(R.id.btn_agree);
			btn_disagree = (Button) findViewById(R.id.btn_disagree);
			iv_tag  = (ImageView) findViewById(R.id.iv_tag);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		// The same title-bar button starts a different action depending on the page mode.
		case R.id.rightlayout:
			if("1".equals(pageSign)){//我的请假销假
				forwardCancelLeaveAdd();
			}else if("2".equals(pageSign)){
				forwardLeaveProcessFlow();//点击流转
			}
			break;
		case R.id.rl_classType:
			// Opens the adjustment view for this leave; type is "1" or "2" as derived from
			// classModel.
			Intent intent = new Intent(this,ExClassActivity.class);
			intent.putExtra("tag", "1");
			intent.putExtra("type", type);// 1:教务处调课，2:自主调课
			intent.putExtra("leaveId", linked_id);
			startActivity(intent);
			break;
		// Approval status codes: "1" agrees, "2" rejects.
		case R.id.btn_agree:
			if("10".equals(message_type)){
				submitSLeaveApprove("1");
			}else{
				submitTLeaveApprove("1");
			}
			break;
		case R.id.btn_disagree:
			if("10".equals(message_type)){
				submitSLeaveApprove("2");
			}else{
				submitTLeaveApprove("2");
			}
			break;
		default:
			break;
		}
	}

	//销假
	private void forwardCancelLeaveAdd() {
		// end_time is parsed as epoch milliseconds and compared with the current time, so a leave
		// whose end has passed cannot be cancelled.
		if(System.currentTimeMillis()>Long.valueOf(rst.end_time)){
			Toast.makeText(BTLeaveDetailUnit.this, "请假逾期，不可销假", Toast.LENGTH_LONG).show();
			return ;
		}
		Intent intent = new Intent(this,CancelLeaveAddActivity.class);
		intent.putExtra("leave_id", rst.applyId);
		intent.putExtra("type_id", rst.leaveType);
		intent.putExtra("leave_start_time", rst.start_time);
		intent.putExtra("leave_end_time", rst.end_time);
		startActivity(intent);
	}

	//请假流转
	private void forwardLeaveProcessFlow(){
		if(rst==null){
			return;
		}
		// Passes the notification id plus the applicant, sender, receiver and day count from the
		// loaded record to the flow screen.
		Intent intent = new Intent(this,LeaveProcessFlowActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("leave_id", rst.applyId);
		intent.putExtra("applyUserName", rst.applyUserName);
		intent.putExtra("senderId", rst.senderId);
		intent.putExtra("receiveName", rst.receiveName);
		intent.putExtra("receiveId", rst.receiveId);
		intent.putExtra("day", rst.day);
		startActivity(intent);
	}
	
	//message_type为10时的审批
	private void submitSLeaveApprove(String status){
		// A rejection ("2") needs a non-empty trimmed opinion; an approval may be sent with a
		// blank one.
		String opinion = et_opinion.getText().toString().trim();
		if("2".equals(status)&&TextUtils.isEmpty(opinion)){
			Toast.makeText(BTLeaveDetailUnit.this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("token", SpUtils.readStringValue(BTLeaveDetailUnit.this, "token"));
		map.put("remark", opinion);
		// The student endpoint identifies the leave by linked_id rather than by fields of rst.
		map.put("id", linked_id);
		map.put("status", status);
		XutilsHttp.post2(this, GlobalUrl.LEAVE_SAPPROVAL_URL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				// Only code "1" counts as success; any other code leaves the page open and shows
				// nothing.
				if("1".equals(model.code)){
					Toast.makeText(BTLeaveDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
					// EventEntity(100) is posted before the page closes.
					postEvent(new EventEntity(100));
					finish();
				}
			}
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				Toast.makeText(BTLeaveDetailUnit.this, "审批失败，请重试", Toast.LENGTH_SHORT).show();
			}
		},"审批中...");
	}

	//其他类型的审批
	private void submitTLeaveApprove(String audit_status){
		if(rst==null){
			return;
		}
		String opinion = et_opinion.getText().toString().trim();
		if("2".equals(audit_status)&&TextUtils.isEmpty(opinion)){
			Toast.makeText(BTLeaveDetailUnit.this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("token", SpUtils.readStringValue(BTLeaveDetailUnit.this, "token"));
		// The teacher endpoint takes its flow step, leave ids and key from the loaded record,
		// which is why rst must be present.
		map.put("flowId", rst.stepId);//流程流转id
		map.put("applyId", rst.applyId);
		map.put("leaveType", rst.leaveType);
		map.put("keyValue", rst.keyValue);
		map.put("options", opinion);
		map.put("audit_status", audit_status);
		XutilsHttp.post2(BTLeaveDetailUnit.this, GlobalUrl.LEAVE_TAPPROVAL_URL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				if("1".equals(model.code)){
					Toast.makeText(BTLeaveDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
					postEvent(new EventEntity(100));
					finish();
				}
			}
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				Toast.makeText(BTLeaveDetailUnit.this, "审批失败，请重试", Toast.LENGTH_SHORT).show();
			}
		},"审批中...");
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The URL decides the viewer: images open the browser at the tapped index with the full
		// URL array, and other files open FJPreFileActivity with that single URL.
		if( FileUtils.isImageUrl(urls[position])){
			Intent intent = new Intent(this,PictureBrowseActivity.class);
			intent.putExtra(EXTRA_IMAGE_INDEX, position);
			Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, FJPreFileActivity.class);
			intent.putExtra("url", urls[position]);
			startActivity(intent);
		}
	}
	//详情和审批共用的界面数据
	private void updateOwnUI(Rst rst){
		// Renders the range as "start~end", each timestamp formatted as yyyy-MM-dd HH:mm.
		TextViewUtils.setText(tv_section, TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm")+"~"+
				TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm"));
		TextViewUtils.setText(tv_reason, rst.reason);
		// Student leaves ("10") use the student name, create_date and url fields; all others use
		// the applicant fields, create_time and addr.
		if("10".equals(message_type)){
			audit_status = rst.status;
			TextViewUtils.setText(tv_create_by, rst.student_name);
			TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"));
			// A disease type is appended after a star, e.g. leave type "A" with disease "B" shows
			// "A*B".
			if(TextUtils.isEmpty(rst.disease_typeName)){
				TextViewUtils.setText(tv_type, rst.leaveTypeName);
			} else{
				TextViewUtils.setText(tv_type, rst.leaveTypeName+"*"+rst.disease_typeName);
			}
			// Attachments are replaced only for a non-blank field; "a.jpg,b.pdf" gives two grid
			// entries.
			if(rst.url!=null&&rst.url.trim().length()!=0){
				urls = rst.url.split(",");
				gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
			}
		} else{
			audit_status = rst.audit_status;
			TextViewUtils.setText(tv_create_by, rst.applyUserName );
			TextViewUtils.setText(tv_type, rst.leaveTypeName);
			TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
			TextViewUtils.setText(tv_day, rst.day);
			if(TextUtils.isEmpty(rst.classRemark)){
				TextViewUtils.setText(tv_remark, "[无调课备注]");
			} else{
				TextViewUtils.setText(tv_remark, rst.classRemark);
			}
			// The mapping crosses over: classModel "1" (self-arranged) gives type "2", and "2"
			// (academic office) gives type "1", matching the codes ExClassActivity receives.
			if("1".equals(rst.classModel)){
				tv_classType.setText("自主调课");
				type ="2";
			} else  if("2".equals(rst.classModel)){
				tv_classType.setText("教务处调课");
				type ="1";
			}
			//审批状态
			if("5".equals(rst.status)){
				tv_status.setText("已撤销");
			}else{
				if ("0".equals(audit_status)) {
					tv_status.setText("待审核");
				} else if ("1".equals(audit_status)) {
					tv_status.setText("同意");
				} else if ("2".equals(audit_status)) {
					tv_status.setText("拒绝");
				}
			}
			// newLeaveType is parsed as an int, and 0 to 7 replace the type label set above; other
			// numbers keep leaveTypeName.
			if (rst.newLeaveType != null) {
				switch (Integer.valueOf(rst.newLeaveType)) {
				case 0: TextViewUtils.setText(tv_type,"调休"); break;
				case 1: TextViewUtils.setText(tv_type,"事假");  break;
				case 2: TextViewUtils.setText(tv_type,"病假"); break;
				case 3: TextViewUtils.setText(tv_type,"婚假"); break;
				case 4: TextViewUtils.setText(tv_type,"公假"); break;
				case 5: TextViewUtils.setText(tv_type,"产假"); break;
				case 6: TextViewUtils.setText(tv_type,"丧假"); break;
				case 7: TextViewUtils.setText(tv_type,"临时请假"); break;
				}
			}
			//图片
			if(rst.addr!=null&&rst.addr.trim().length()!=0){
				urls = rst.addr.split(",");
				gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
			}
		}
	}
	
	//审批页面
	private void updateTApprovalUI(Rst rst){
		// Once the leave is decided ("1" or "2") or revoked ("5"), the page turns read-only. It
		// shows the stored opinion, blocks editing and hides both buttons and the forward button.
		if ("1".equals(audit_status) || "2".equals(audit_status)||"5".equals(rst.status)) {
			hideSoftKeyboard();
			if("10".equals(message_type)){
				et_opinion.setText(rst.remark);
			}else{
				et_opinion.setText(rst.options);
			}
			et_opinion.setClickable(false);
			et_opinion.setFocusable(false);
			// A revoked leave hides the opinion box entirely; a decided one shows the iv_tag
			// marker instead.
			if("5".equals(rst.status)){
				et_opinion.setVisibility(View.GONE);
			}else{
				iv_tag.setVisibility(View.VISIBLE);
			}
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			rl_submit.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(rst.classRemark)){
			TextViewUtils.setText(tv_remark, "[无调课备注]");
		} else{
			TextViewUtils.setText(tv_remark, rst.classRemark);
		}
		// The report row is shown only for academic-office adjustments, with isReport "0" or "1"
		// picking the label.
		if("1".equals(rst.classModel)){
			tv_classType.setText("自主调课");
			rl_report.setVisibility(View.GONE);
		} else  if("2".equals(rst.classModel)){
			tv_classType.setText("教务处调课");
			rl_report.setVisibility(View.VISIBLE);
			if("0".equals(rst.isReport)){
				TextViewUtils.setText(tv_report, "未报备");
			}else if("1".equals(rst.isReport)){
				TextViewUtils.setText(tv_report, "已报备");
			}
		}
	}
	//请假详情
	private void updateDetailUI(Rst rst){
		if("5".equals(rst.status)){
			tv_status.setText("已撤销");
		}else{
			if ("0".equals(audit_status)) {
				tv_status.setText("待审核");
			} else if ("1".equals(audit_status)) {
				TextViewUtils.setText(tv_status, "同意");
				// Cancel-leave is offered only when the stored login name equals the applicant
				// name on the record.
				if (SpUtils.readStringValue(BTLeaveDetailUnit.this, "name").equals(rst.applyUserName)) {
					rl_submit.setVisibility(View.VISIBLE);// 本人申请的记录才可销假
				}
			} else if ("2".equals(audit_status)) {
				TextViewUtils.setText(tv_status, "拒绝");
			}
		}
		
		// A placeholder is shown when no reviewer opinion exists yet.
		if(TextUtils.isEmpty(rst.options)){
			TextViewUtils.setText(tv_options, "[暂无审核意见]");
		}else{
			TextViewUtils.setText(tv_options, rst.options);
		}
		if("1".equals(rst.classModel)){
			rl_report.setVisibility(View.GONE);
		}else if("2".equals(rst.classModel)){
			rl_report.setVisibility(View.VISIBLE);
			if("0".equals(rst.isReport)){
				TextViewUtils.setText(tv_report, "未报备");
			}else if("1".equals(rst.isReport)){
				TextViewUtils.setText(tv_report, "已报备");
			}
		}
	}
	
	//请假通知详情
	private void getLeaveNoticeDetail() {
		// The server uses message_type, linked_id, pageSign and id together to pick the record.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token",SpUtils.readStringValue(this, "token"));
		map.put("message_type",message_type);
		map.put("linked_id",linked_id);
		map.put("pageSign",pageSign);
		map.put("id",id);
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// The event is posted before the payload is checked, so it fires even for an empty
				// response.
				postEvent(new EventEntity(100));
				// With no record nothing is rendered and rst stays null.
				if (model.rst == null || model.rst.size() == 0) {
					return;
				}
				// Views are updated on the main thread, and only the first record of the list is
				// used.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rst = model.rst.get(0);
						updateOwnUI(rst);
						if(pageSign.equals("1")){
							updateDetailUI(rst);
						}else if("2".equals(pageSign)){
							updateTApprovalUI(rst);
						}
					}
				});
			}
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEvent();
	}

}
