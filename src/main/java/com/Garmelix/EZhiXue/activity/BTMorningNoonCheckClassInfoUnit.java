/*
 * Shows the check records of one class for one day and one check type, together with the headcount
 * totals passed in by the caller. initData reads a MorningInspectCheckClassInfo from the intent,
 * sets a morning or noon title from its type, fills the four count fields and sends one list
 * request for that class, date and type. The response is mapped into MorningInspectCheck rows for
 * the adapter; when none come back, an empty view tells whether anyone in the class was on leave.
 * There is no paging or refresh: the request runs once and asks for at most 100 rows.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckCheckTypeAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClassInfo;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 晨午检班级详情
 */

public class BTMorningNoonCheckClassInfoUnit extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_morninginspectcheck;
    private MorningInspectCheckCheckTypeAdapter adapter;
    /**
     * Shared with the adapter: it is handed to the adapter's constructor and passed again to
     * setDatas after the response is mapped.
     */
    private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
    private TextView tv_title;
    private TextView tv_total;
    private TextView tv_shouldTotal;
    private TextView tv_compassionateCount;
    private TextView tv_sickCount;
    private View empty_view;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btmorningnooncheckclassinfounit);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        MorningInspectCheckClassInfo morningInspectCheckClassInfo = getIntent().getParcelableExtra("morningInspectCheckClassInfo");
        // Without the extra, nothing is requested and the title and count fields are left unset.
        if (morningInspectCheckClassInfo != null) {
            getMorningInspectCheckList(morningInspectCheckClassInfo);
            // A type of "0" selects the morning heading, and any other value, including null,
            // selects the noon heading; the same value is sent as check_type.
            if ("0".equals(morningInspectCheckClassInfo.type)){
                tv_title.setText(morningInspectCheckClassInfo.gradeName + morningInspectCheckClassInfo.className + "晨检详情");
            }else{
                tv_title.setText(morningInspectCheckClassInfo.gradeName + morningInspectCheckClassInfo.className + "午检详情");
            }
            tv_total.setText(morningInspectCheckClassInfo.count);
            tv_shouldTotal.setText(morningInspectCheckClassInfo.shouldCount);
            tv_compassionateCount.setText(morningInspectCheckClassInfo.compassionateCount);
            tv_sickCount.setText(morningInspectCheckClassInfo.sickCount);
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_shouldTotal = (TextView) findViewById(R.id.tv_shouldTotal);
        tv_compassionateCount = (TextView) findViewById(R.id.tv_compassionateCount);
        tv_sickCount = (TextView) findViewById(R.id.tv_sickCount);
        rv_morninginspectcheck = (NoScrollRecyclerView) findViewById(R.id.rv_morninginspectcheck);
        rv_morninginspectcheck.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_morninginspectcheck.setLayoutManager(fullyLinearLayoutManager);
        rv_morninginspectcheck.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckCheckTypeAdapter(this, morningInspectChecks);
        rv_morninginspectcheck.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        tv_empty = (TextView) empty_view.findViewById(R.id.tv_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void getMorningInspectCheckList(final MorningInspectCheckClassInfo morningInspectCheckClassInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The class info's create_date timestamp is formatted as a yyyy-MM-dd day string for the
        // query.
        map.put("queryDate", TimeUtils.timeStamp2Date(morningInspectCheckClassInfo.create_date,"yyyy-MM-dd"));
        map.put("queryType", "2");
        map.put("gradeId", morningInspectCheckClassInfo.gradeId);
        map.put("classId", morningInspectCheckClassInfo.classId);
        // Only a single first page of 100 rows is requested, and nothing here loads further pages.
        map.put("pageIndex", "1");
        map.put("pageSize", "100");
        map.put("check_type", morningInspectCheckClassInfo.type);
        // 日志中不输出 token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("=========== ", new Gson().toJson(logMap));
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves the list empty, which leads to the empty view
                        // below.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst re : model.rst) {
                                MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                                morningInspectCheck.id = re.id;
                                morningInspectCheck.enclosure = re.enclosure;
                                morningInspectCheck.studentName = re.studentName;
                                morningInspectCheck.gender = re.sex;
                                morningInspectCheck.age = re.age;
                                morningInspectCheck.studentPhoto = re.studentPhoto;
                                // Grade and class names are joined with no separator, as on the
                                // class list screen.
                                morningInspectCheck.gradeClass = re.gradeName + re.className;
                                morningInspectCheck.symptom = re.symptomName;
                                morningInspectCheck.check_date = re.check_date;
                                morningInspectCheck.create_time = re.create_time;
                                morningInspectCheck.return_date = re.return_date;
                                morningInspectCheck.diagnostic_result = re.diagnostic_result;
                                morningInspectCheck.medical_unit = re.medical_unit;
                                morningInspectCheck.inspectionTypeName = re.inspection_typeName;
                                morningInspectCheck.contact_phone = re.contact_phone;
                                morningInspectCheck.check_type = re.check_type;
                                morningInspectCheck.remark = re.remark;
                                morningInspectCheck.create_user = re.create_userName;
                                morningInspectChecks.add(morningInspectCheck);
                            }

                        }
                           //无记录时根据事假、病假人数显示提示
                            if (morningInspectChecks.size() > 0) {
                                rv_morninginspectcheck.setVisibility(View.VISIBLE);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                rv_morninginspectcheck.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                                // Example: compassionateCount "0" and sickCount "0" give "班级全勤",
                                // while "0" and "2" give "暂无异常". Both counts are compared as
                                // strings, so a null count also takes the "暂无异常" branch.
                                if ("0".equals(morningInspectCheckClassInfo.compassionateCount) && "0".equals(morningInspectCheckClassInfo.sickCount)){
                                    tv_empty.setText("班级全勤");
                                }else{
                                    tv_empty.setText("暂无异常");
                                }
                            }

                        adapter.setDatas(morningInspectChecks);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

}
