/*
 * Shows one existing assessment as read-only. It reads the record id from the "id" intent extra
 * and requests that record's detail. From the first returned entry it fills the class and student
 * labels and the locked comment field, and it loads that entry's per-type ratings into the list
 * adapter. Back is the only action.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AssessTypeDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价详情
 */
public class AssessmentDetailActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;

    private TextView tv_title;
    private TextView tv_class;
    private TextView tv_student;
    private EditText et_content;
    private NoScrollRecyclerView rv_assesstype;
    private AssessTypeDetailAdapter adapter;
    /**
     * Shared with the adapter from initView; filled from the first result's list.
     */
    private List<RstList> assessTypes = new ArrayList<>();
    /**
     * Taken from the "id" intent extra, and null if the extra is absent. It is sent as the id
     * parameter of the detail request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessmentdetail);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        // id must be read before getAssessDetail, which puts it into the request map.
        id = getIntent().getStringExtra("id");
        getAssessDetail();

    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        rl_submit = findViewById(R.id.rightlayout);
        // The right-hand title action is hidden because nothing on this screen can be submitted.
        rl_submit.setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        tv_class = findViewById(R.id.tv_class);
        tv_student = findViewById(R.id.tv_student);
        et_content = findViewById(R.id.et_content);

        rv_assesstype = findViewById(R.id.rv_assesstype);
        rv_assesstype.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_assesstype.setLayoutManager(layoutManager);
        rv_assesstype.setNestedScrollingEnabled(false);
        adapter = new AssessTypeDetailAdapter(this, assessTypes);
        rv_assesstype.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }


    private void getAssessDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.ASSESS_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // The view updates are posted to the UI thread because they change widgets.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry is used; an empty or missing result leaves the
                        // screen blank.
                        if (result.rst != null && !result.rst.isEmpty()) {
                            Rst rst = result.rst.get(0);
                            // The class label joins the grade name and class name with no
                            // separator.
                            TextViewUtils.setText(tv_class, rst.gradeName + rst.className);
                            TextViewUtils.setText(tv_student, rst.studentName);
                            et_content.setText(rst.assessContent);
                            // Making the field non-focusable keeps the shown comment from being
                            // edited.
                            et_content.setFocusable(false);
                            // rst.list is appended, so the rows show that record's rated
                            // assessment types.
                            assessTypes.addAll(rst.list);
                            adapter.setDatas(assessTypes);

                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

}
