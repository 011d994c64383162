/*
 * Shows the attendance detail for one notification as a four-column grid of students and lets a
 * tapped student's status be previewed in a hint dialog. onCreate copies the intent extras
 * pageSign, id, message_type and linked_id into fields. getAttendDetail sends those fields with
 * the stored token, and the reply is turned into Student objects in the shared students list that
 * the adapter displays. initData must run before initListener, because it creates the hint dialog
 * that initListener wires up. Once the confirm dialog is accepted, submitAttend walks the same
 * list and posts to the update address.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameStudentInfoAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.HintDialog;
import com.Garmelix.EZhiXue.widget.dialog.IDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考勤详情
 */
public class BTAttendDetailUnit extends BaseActivity implements View.OnClickListener, ClassNameStudentInfoAdapter.OnRecyclerViewItemClickListener {
	private RelativeLayout rl_back, rl_right;
	private TextView tv_title;
	private NoScrollRecyclerView rv_className;
	private List<Student> students = new ArrayList<Student>();
	private ClassNameStudentInfoAdapter adapter;
	/**
	 * Icons in the same order as the status codes 0 to 4 read in onItemClick: not arrived,
	 * arrived, leave, early leave, late.
	 */
	private int[] images = {R.mipmap.check_in_unarrive, R.mipmap.check_in_arrive, R.mipmap.check_in_leave, R.mipmap.check_in_early, R.mipmap.check_in_late};
	private String pageSign;
	private String id;
	private String message_type;
	private String linked_id;
	/**
	 * Set from the reply's flag each time a non-empty detail list arrives, and stays null
	 * otherwise.
	 */
	private String flag;
	/**
	 * The student last tapped in the grid, kept until onDestroy clears it.
	 */
	private Student student;
	private HintDialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four extras go straight into the detail request; a missing extra stays null and is
		// put into the parameter map as null.
		pageSign = getIntent().getStringExtra("pageSign");
		id = getIntent().getStringExtra("id");
		message_type = getIntent().getStringExtra("message_type");
		linked_id = getIntent().getStringExtra("linked_id");
		setContentView(R.layout.activity_classnamedetail);
		// Views must exist first, because initData writes the title and the reply fills the
		// adapter built in initView.
		initView(pageSign);
		initData(pageSign);
		initListener(pageSign);
		registEvent();
	}

	private void initListener(String pageSign) {
		rl_back.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		// Both buttons only close the dialog; the sure button closes it only if it is still
		// showing.
		hintDialog.setiDialog(new IDialog() {
			@Override
			public void btnCancel() {
				hintDialog.dismiss();
			}

			@Override
			public void btnSure(Object o) {
				if (hintDialog.isShowing()) {
					hintDialog.dismiss();
				}
			}
		});
	}

	private void initData(String pageSign) {
		tv_title.setText("详情");
		// The request is asynchronous, so the dialog created on the next line exists before
		// initListener runs and before any item tap.
		getAttendDetail();
		hintDialog = new HintDialog(this);
	}

	private void initView(String pageSign) {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		rl_right = (RelativeLayout) findViewById(R.id.rightlayout);
		rl_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titleName);
		rv_className = (NoScrollRecyclerView) findViewById(R.id.rv_className);
		// Four students per row.
		FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 4);
		rv_className.setLayoutManager(fullyGridLayoutManager);
		// The adapter gets the same list instance that getAttendDetail clears and refills.
		adapter = new ClassNameStudentInfoAdapter(this, students);
		rv_className.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.leftlayout:
				finish();
				break;
			case R.id.rightlayout:
				showSubmitDialog();
				break;
		}
	}

	public void showSubmitDialog() {
		new AlertDialog.Builder(this).setTitle("考勤详情").setMessage("确认提交此次更改的学生信息?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the request is sent, so a failure is reported only
				// by the toast.
				dialog.dismiss();
				submitAttend();
			}
		}).show();
	}

	/**
	 * 主页信息请求返回的详情
	 */
	private void getAttendDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("message_type", message_type);
		params.put("linked_id", linked_id);
		params.put("pageSign", pageSign);
		params.put("id", id);
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// Event type 100 is posted on every successful reply before the list is checked,
				// so it fires even when the reply holds no students.
				postEvent(new EventEntity(100));
				// An empty or missing rst leaves the current list and flag untouched.
				if ((model.rst != null) && (model.rst.size() != 0)) {
					// The list and adapter are changed on the main thread through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							flag = model.flag;
							// Clearing first means a repeated reply replaces the grid instead of
							// appending to it; a reply of three rows gives exactly three cells.
							students.clear();
							for (int i = 0; i < model.rst.size(); i++) {
								Student student = new Student();
								student.id = model.rst.get(i).id;
								student.student_id = model.rst.get(i).student_id;
								// The reply's student_name is stored as name, which onItemClick
								// shows in the dialog text.
								student.name = model.rst.get(i).student_name;
								student.status = model.rst.get(i).status;
								student.flag = model.rst.get(i).flag;
								student.photo = model.rst.get(i).photo;
								student.remark = model.rst.get(i).remark;
								students.add(student);
							}
							adapter.setDatas(students);
						}
					});
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				// Only a toast is shown; the grid keeps whatever it showed before.
				Toast.makeText(BTAttendDetailUnit.this, "获取详情失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// The dialog is shown first and then filled in: title, content color and text follow.
		hintDialog.show();
		student = students.get(position);
		String state = null;
		String status = student.status;
		// Status "2" becomes 请假. Any value outside 0 to 4 leaves state null, which the
		// concatenation below then writes as the text null in red.
		if ("0".equals(status)) {
			state = "未到";
		} else if ("1".equals(status)) {
			state = "已到";
		} else if ("2".equals(status)) {
			state = "请假";
		} else if ("3".equals(status)) {
			state = "早退";
		} else if ("4".equals(status)) {
			state = "迟到";
		}
		hintDialog.setTvHintTitle("提示");
		hintDialog.setTvHintContentColor(getResources().getColor(R.color.popup_main_background));
		// Builds the name, then the state in red, then the question; a student with status 4 shows
		// the name followed by a red 迟到.
		hintDialog.setTvHintContent(Html.fromHtml(students.get(position).name + "<font color=\"#ff0000\">" + state + "</font>" + "是否发送给家长？"));
	}

	/**
	 * 提交考勤
	 */
	private void submitAttend() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		// Each student becomes one JSON object of id, student_id, remark and flag followed by ';'.
		// Two students give {...};{...}; with a trailing separator, and an empty list leaves the
		// string empty.
		String attend = "";
		for (Student student : students) {
			Map<String, Object> object = new HashMap<>();
			object.put("id", student.id);
			object.put("student_id", student.student_id);
			object.put("remark", student.remark);
			object.put("flag", student.flag);
			attend += new JSONObject(object).toString() + ";";
		}
		XutilsHttp.post(this, GlobalUrl.ATTEND_DETAIL_UPDATE_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				// Only code "1" shows the server message; any other code gives no feedback.
				if ("1".equals(model.code)) {
					Toast.makeText(BTAttendDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				Toast.makeText(BTAttendDetailUnit.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released here, and the event subscription is ended to pair with registEvent in onCreate.
		hintDialog = null;
		student = null;
		unregistEvent();
	}
}
