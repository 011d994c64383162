/*
 * Lists the food restrictions of students in a lunch class for one date. The class ids and date
 * arrive as intent extras, and one request fetches the first page with a page size of ten. Each
 * returned record becomes a LunchProjectStudent holding only name, class and avoidFood. The list
 * and an empty view swap visibility depending on whether any rows were loaded, and a failed
 * request does the same.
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
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentAvoidFoodAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectStudentAvoidFoodActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RecyclerView rv_student;
    private LunchProjectStudentAvoidFoodAdapter adapter;
    private String lunchClassId,classId,queryDate;
    /**
     * The same instance is shared with the adapter. Response handling only appends to it, and its
     * size decides whether rv_student or empty_view is shown.
     */
    private List<LunchProjectStudent> lunchProjectStudents = new ArrayList<>();
    /**
     * Placeholder shown in place of rv_student whenever the list is empty.
     */
    private View empty_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectstudentavoidfood);
        // initView must come first, because the response handler started by initData uses the
        // adapter and empty_view, and initListener needs rl_back.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        classId = getIntent().getStringExtra("classId");
        queryDate = getIntent().getStringExtra("queryDate");
        // Asks for page 1 with a page size of 10; no further page is requested here.
        getStudentAvoidFoodList(lunchClassId, classId,1 ,10,queryDate);
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rv_student  = findViewById(R.id.rv_student);
        FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(manager1);
        adapter= new LunchProjectStudentAvoidFoodAdapter(this, lunchProjectStudents);
        rv_student.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }


    //获取学生忌口详情接口
    private void getStudentAvoidFoodList(String lunchClassId,String classId,int pageIndex,int pageSize,String queryDate){
        Map<String, String> params = new HashMap<String, String>();
        // lunchClassId and classId are sent only when non-null, so either can be left out of the
        // query. queryDate is always put, even when null, and the whole map is logged as JSON.
        if(lunchClassId!=null)
            params.put("lunchClassId", lunchClassId);
        if(classId!=null)
            params.put("classId", classId);
        params.put("pageIndex", pageIndex+"");
        params.put("pageSize", pageSize+"");
        params.put("queryDate", queryDate);
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_AVOID_FOOD_STUDENT_LIST_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only studentName, className and avoidFood are copied from each record. A
                        // null or empty rst adds nothing and falls through to the visibility
                        // check.
                        if(model.rst !=null&& model.rst.size()>0){
                            for (Rst rst: model.rst){
                                LunchProjectStudent lunchProjectStudent = new LunchProjectStudent();
                                lunchProjectStudent.studentName = rst.studentName;
                                lunchProjectStudent.className = rst.className;
                                lunchProjectStudent.avoidFood = rst.avoidFood;
                                lunchProjectStudents.add(lunchProjectStudent);
                            }
                        }
                        if(lunchProjectStudents.size()>0){
                            rv_student.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_student.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // setDatas receives the same list instance the adapter was built with.
                        adapter.setDatas(lunchProjectStudents);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The empty view replaces the list only if nothing has been loaded yet, so earlier
                // rows stay visible. The change is posted to the UI thread because it touches
                // views.
                Log.e("======= ", "avoid food list request failed", ex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(lunchProjectStudents.size()==0){
                            rv_student.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

}
