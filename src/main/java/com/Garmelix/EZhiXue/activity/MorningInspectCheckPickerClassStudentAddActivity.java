/*
 * Lets the user fill in absence details for the students ticked on the previous screen for one
 * class, then submit them as one batch. The caller passes a gradeClass, used only for the title,
 * and a list of MorningInspectCheck entries. Only entries with isCheck set are copied into mics,
 * the list the adapter edits and submitAll sends. Two GET requests fill the adapter's absence-type
 * and symptom choices whenever they return. A reply to the submit posts event 71 and closes this
 * screen, MorningInspectCheckPickerStudentActivity and MorningInspectCheckAllAddActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MICPickerStudentEditAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部分班级缺课Activity
 */
public class MorningInspectCheckPickerClassStudentAddActivity extends BaseActivity
		implements View.OnClickListener, MICPickerStudentEditAdapter.OnVisitingHospitalItemListener {

	private RelativeLayout rl_back;
	private TextView tv_title;
	private RecyclerView rv_student;
	private MICPickerStudentEditAdapter adapter;
	private Button btn_submit;
	private GradeClass gradeClass;
	/**
	 * Every received entry, ticked or not. The back button posts this list through postEvent. mics
	 * holds references to the same objects, so edits made to ticked rows here also appear in it.
	 */
	private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
	/**
	 * Only the ticked entries: the adapter shows and edits these, submitAll validates and sends
	 * them, and curIndex indexes into them.
	 */
	private List<MorningInspectCheck> mics = new ArrayList<>();
	/**
	 * Row in mics whose hospital location is being picked; set before the search screen opens and
	 * read when its result returns.
	 */
	private int curIndex = -1;
	private final static int REQUEST_CODE_SITE = 15;// 搜索就医地
	private List<LeaveType> inspectionTypes = new ArrayList<>();// 缺课类型
	private List<DiseaseType> symptomTypes = new ArrayList<>();// 巡检症状

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morninginspectcheckpickerstudentadd);

		// initView has to run first, because initData and initListener use tv_title, adapter and
		// btn_submit, which are null until then.
		initView();

		initData();

		initListener();

		// 注册EventBus
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		adapter.setOnDeleteItemClickListener(this);
	}

	private void initData() {
		gradeClass = getIntent().getParcelableExtra("gradeClass");
		if (gradeClass != null) {
			tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨检午检学生批量添加");
		}
		// This replaces the field, so the adapter built in initView still holds the earlier empty
		// list; the setData call below is what gives it rows. A missing extra leaves this null and
		// the adapter without data.
		morningInspectChecks = getIntent().getParcelableArrayListExtra("morningInspectChecks");
		if (morningInspectChecks != null && morningInspectChecks.size() > 0) {
			mics.clear();
			for (MorningInspectCheck m : morningInspectChecks) {
				if (m.isCheck) {
					mics.add(m);
				}
			}
			adapter.setData(mics);
		}
		// Both requests run at the same time, and each hands its list to the adapter on its own. A
		// failed request or an empty rst leaves that choice list unset.
		getInspectionType();
		getSymptomType();
	}

	private void initView() {
		rl_back = findViewById(R.id.left_layout_back);
		tv_title = findViewById(R.id.titleName);
		rv_student = findViewById(R.id.rv_student);
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
		rv_student.setLayoutManager(linearLayoutManager);
		// At this point morningInspectChecks is still the empty list from its initializer.
		adapter = new MICPickerStudentEditAdapter(this, morningInspectChecks);
		rv_student.setAdapter(adapter);
		btn_submit = findViewById(R.id.btn_submit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout_back:
				// Posts the whole received list, not just mics, before closing.
				postEvent(morningInspectChecks);
				finish();
				break;
			case R.id.btn_submit:
				submitAll();
				break;
		}
	}

	/**
	 * 缺课类型
	 */
	private void getInspectionType() {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		XutilsHttp.get4(this, GlobalUrl.MORNING_INSPECT_CHECK_TYPE_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each Rst becomes a LeaveType built from its code and name, appended to
						// inspectionTypes in server order.
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst r : model.rst) {
								inspectionTypes.add(new LeaveType(r.code, r.name));
							}
							adapter.setInspectionData(inspectionTypes);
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
	 * 巡检症状
	 */
	private void getSymptomType() {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		XutilsHttp.get4(this, GlobalUrl.MORNING_INSPECT_CHECK_DISEASE_TYPE_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst r : model.rst) {
								// Symptom choices are keyed by diseaseType rather than code.
								symptomTypes.add(new DiseaseType(r.diseaseType, r.name));
							}
							adapter.setSymptomData(symptomTypes);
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

	/**
	 * 提交所有信息
	 */
	private void submitAll() {
		// The checks run in order and stop at the first failure, so only one toast shows: no
		// ticked students, then the first student lacking an absence type, then the first lacking
		// a required remark.
		if (mics.size() == 0) {
			Toast.makeText(this, "无可添加学生", Toast.LENGTH_SHORT).show();
			return;
		}
		for (MorningInspectCheck m : mics) {
			if (TextUtils.isEmpty(m.inspection_type)) {
				Toast.makeText(this, "请选择" + m.studentName + "的缺席类型", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		for (MorningInspectCheck m : mics) {
			if (!TextUtils.isEmpty(m.symptom)) {
				// A remark is needed only when a symptom is set and its name is 其他. A student with
				// no symptom, or with any other symptom, passes with an empty remark.
				if ("其他".equals(m.symptomName) && TextUtils.isEmpty(m.remark)) {
					Toast.makeText(this, "请填写" + m.studentName + "的巡检备注", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// Disabled so a second tap cannot send the batch again while the request is pending. Both
		// callbacks turn it back on.
		btn_submit.setEnabled(false);
		Map<String, Object> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(MorningInspectCheckPickerClassStudentAddActivity.this, "token"));
		// The whole mics list becomes one JSON array string, so whatever the adapter and the
		// location search wrote into these objects is what gets sent.
		params.put("jsonArrStr", new Gson().toJson(mics));
		Log.i("========= ", String.valueOf(params.get("jsonArrStr")));
		XutilsHttp.post2(MorningInspectCheckPickerClassStudentAddActivity.this, GlobalUrl.MORNING_INSPECT_CHECK_ALL_ADD_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// Apart from showing model.msg, the reply is not examined, so any response leads
				// to the event and the closing below.
				btn_submit.setEnabled(true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Event 71 is posted before AppManager finishes this screen and the two
						// earlier screens of the flow, looked up by class.
						postEvent(new EventEntity(71));
						Toast.makeText(MorningInspectCheckPickerClassStudentAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
						AppManager.getAppManager().finishActivity(MorningInspectCheckPickerClassStudentAddActivity.class);
						AppManager.getAppManager().finishActivity(MorningInspectCheckPickerStudentActivity.class);
						AppManager.getAppManager().finishActivity(MorningInspectCheckAllAddActivity.class);
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				btn_submit.setEnabled(true);
			}
		}, "提交中...");
	}

	@Override
	public void onVisitingHospitalItemClick(View v, int position) {
		// position must be a valid index into mics, because onActivityResult uses it directly with
		// mics.get.
		this.curIndex = position;
		Intent intent = new Intent(this, SignInPositionSearchActivity.class);
		intent.putExtra("flag", "1");
		startActivityForResult(intent, REQUEST_CODE_SITE);
	}

	/**
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        用于获取返回值的意图
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and the returned extra decide what happens. A null intent, a
		// missing poiAddressBean or an empty detailAddress leaves the row unchanged.
		if (REQUEST_CODE_SITE == requestCode) {
			if (data != null) {
				PoiAddressBean poiAddressBean = data.getParcelableExtra("poiAddressBean");
				if (null != poiAddressBean) {
					Log.i("======= ", poiAddressBean.toString());
					Log.i("======= ", curIndex + "");
					if (!TextUtils.isEmpty(poiAddressBean.detailAddress)) {
						// Writes into the shared entry and redraws the whole list so the row shows
						// the chosen place.
						mics.get(curIndex).medical_unit = poiAddressBean.detailAddress;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
