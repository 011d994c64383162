/*
 * Shows, for one semester, how many class-observation evaluations each teacher has. initData reads
 * semesterId from the intent and makes a single GET request with the stored token. Each rst entry
 * in the reply becomes a list item holding name, count and photo; the item is appended to the
 * shared teachers list, which is then handed to the adapter. The list or an empty view is shown
 * depending on whether any item exists. A failed request changes nothing on screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementListenToClassEvaluationAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementListenToClassEvaluation;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: TeachingAndResearchManagementAttendLecturesActivity
 * @Description: 教研评价统计听课详细信息
 */
public class TeachingAndResearchManagementAttendLecturesActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_back;//返回
    private RecyclerView rv_teacher;
    private TeachingAndResearchManagementListenToClassEvaluationAdapter adapter;
    /**
     * Shared with the adapter from the moment it is built; the response handler appends to it.
     */
    private List<TeachingAndResearchManagementListenToClassEvaluation> teachers = new ArrayList<>();
    /**
     * Shown in place of the list when no items arrive.
     */
    private View empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementattendlectures);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra leaves semesterId null.
        String semesterId = getIntent().getStringExtra("semesterId");
        getListenToClassEvaluationList(semesterId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_teacher = (RecyclerView) findViewById(R.id.rv_teacher);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        rv_teacher.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(TeachingAndResearchManagementAttendLecturesActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_teacher.setLayoutManager(linearLayoutManager);
        // The adapter starts with the empty list and is filled after the request returns.
        adapter = new TeachingAndResearchManagementListenToClassEvaluationAdapter(this, teachers);
        adapter.setHasStableIds(true);
        rv_teacher.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 听课评价统计
     */
    private void getListenToClassEvaluationList(String semesterId) {
        Map<String, String> keys = new HashMap<>();
        keys.put("token", SpUtils.readStringValue(TeachingAndResearchManagementAttendLecturesActivity.this, "token"));
        keys.put("semesterId", semesterId);
        Log.i("======= ", "semesterId=" + semesterId);
        XutilsHttp.get(TeachingAndResearchManagementAttendLecturesActivity.this, GlobalUrl.TEACHING_AND_SEARCH_LISTEN_TO_CLASS_EVALUATION_INFO_URL, keys, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model obj) {
                // List and view changes are posted to the UI thread rather than made on whatever
                // thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing, so the empty view is shown unless
                        // items were added earlier.
                        if (null != obj.rst && obj.rst.size() != 0) {
                            for (Rst rs : obj.rst) {
                                TeachingAndResearchManagementListenToClassEvaluation teachingAndResearchManagementListenToClassEvaluation = new TeachingAndResearchManagementListenToClassEvaluation();
                                teachingAndResearchManagementListenToClassEvaluation.userName = rs.user_name;
                                teachingAndResearchManagementListenToClassEvaluation.count = rs.count;
                                teachingAndResearchManagementListenToClassEvaluation.photo = rs.photo;
                                teachers.add(teachingAndResearchManagementListenToClassEvaluation);
                            }
                        }
                        if (teachers.size() > 0) {
                            rv_teacher.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // INVISIBLE keeps the list's space in the layout while the empty view
                            // is showing.
                            rv_teacher.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the same list object again so the adapter shows what was just
                        // appended.
                        adapter.setDatas(teachers);
                    }
                });
            }

            // On failure, the list and the empty view stay as they were.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
