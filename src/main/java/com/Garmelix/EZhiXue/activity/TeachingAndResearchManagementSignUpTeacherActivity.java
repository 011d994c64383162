/*
 * Shows the teachers who signed up for a research topic. The researchId extra is sent with flag
 * "1" to a different endpoint from the sign-in pages. Each returned Rst is reduced to photo, name
 * and signup time in a list shared with the adapter. A non-empty result shows the list; otherwise
 * the list becomes INVISIBLE and the empty view appears. The back button is the only click
 * handled, and a failed request changes nothing on screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementSignUpTeacherAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignUpTeacher;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教研管理 — 已报名教师列表页面
 */
public class TeachingAndResearchManagementSignUpTeacherActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_teacher;
    private TeachingAndResearchManagementSignUpTeacherAdapter adapter;
    /**
     * Shared by reference with the adapter; the load callback appends to it and then passes it
     * back through setDatas.
     */
    private List<TeachingAndResearchManagementSignUpTeacher> teachers = new ArrayList<>();
    private View empty_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementsignupteacher);

        // initView must come first, since it creates the views and adapter the request callback
        // later updates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // 通过研修课题 id 获取已报名教师列表
        String researchId = getIntent().getStringExtra("researchId");
        getSignUpTeacherList(researchId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_teacher = (NoScrollRecyclerView) findViewById(R.id.rv_teacher);
        // Tells RecyclerView that adapter content changes do not alter its own size, letting it
        // skip a full re-layout of itself on updates.
        rv_teacher.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_teacher.setLayoutManager(fullyLinearLayoutManager);
        rv_teacher.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchManagementSignUpTeacherAdapter(this, teachers);
        // Must stay before setAdapter, because RecyclerView rejects a stable-id change once the
        // adapter has observers registered.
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
        }
    }

    /**
     * 获取已报名教师列表
     * @param researchId
     */
    private void getSignUpTeacherList(String researchId) {
        Map<String, String> params = new HashMap<>();
        // token 校验
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("researchId", researchId);
        // Flag "1" is sent with the researchId; the meaning of the returned list depends on this
        // endpoint and flag pair.
        params.put("flag", "1");
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_RELEVANT_TO_MY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only photo, user_name and signup_time are copied; other fields of each
                        // Rst are dropped.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementSignUpTeacher teacher = new TeachingAndResearchManagementSignUpTeacher();
                                teacher.photo = rst.photo;
                                teacher.user_name = rst.user_name;
                                teacher.signup_time = rst.signup_time;
                                teachers.add(teacher);
                            }
                        }
                        if (teachers.size() > 0) {
                            rv_teacher.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // INVISIBLE rather than GONE, so the list keeps its layout space while
                            // the empty view is shown.
                            rv_teacher.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);;
                        }
                        adapter.setDatas(teachers);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

}
