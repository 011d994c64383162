/*
 * Takes a classId extra, asks the lunch endpoint for the dining students of that class within the
 * saved school, and shows them through LunchProjectEatMealStudentAdapter, or an empty view when
 * none come back. The same list object is the adapter's starting data and what setDatas hands it
 * again after the reply.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectEatMealStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 午餐工程 -> 就餐学生：班主任所带班级里吃午餐的学生，及各自的午餐班和就餐地点
 */
public class LunchProjectEatMealStudentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RecyclerView rv_student;
    private LunchProjectEatMealStudentAdapter adapter;
    private List<LunchProjectStudent> lunchProjectStudents = new ArrayList<>();
    private View empty_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojecteatmealstudent);
        initView();
        // Set after initView, because rl_back is only found there.
        rl_back.setOnClickListener(this);
        // A missing extra sends classId as null among the parameters.
        getEatMealStudentList(getIntent().getStringExtra("classId"));
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rv_student = findViewById(R.id.rv_student);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(manager);
        // The adapter starts on the same list object that the reply later fills.
        adapter = new LunchProjectEatMealStudentAdapter(this, lunchProjectStudents);
        rv_student.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //获取就餐学生列表
    private void getEatMealStudentList(String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_EAT_MEAL_STUDENT_LIST_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null student list adds nothing; the empty view then shows if no
                        // students were held before.
                        if (model.studentClassInfo != null) {
                            lunchProjectStudents.addAll(model.studentClassInfo);
                        }
                        if (lunchProjectStudents.size() > 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_student.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Hands the whole list over again after the visibility switch.
                        adapter.setDatas(lunchProjectStudents);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
