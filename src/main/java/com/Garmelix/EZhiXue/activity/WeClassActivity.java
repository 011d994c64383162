/*
 * Shows micro-lesson videos as tabs, one tab per grade. onCreate inflates the layout, and initData
 * sets the title and requests the grade and subject list with the stored token. When the response
 * has rows, each distinct grade becomes a tab title plus a WeClassFragment built from its
 * grade_id, and the ViewPager and TabLayout are then linked. The back area closes the screen, and
 * the add button opens WeClassAddActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.fragment.WeClassFragment;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeClassActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rl_back;
    private Button btn_addWeClass;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weclass);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_addWeClass.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("微课视频");
        // The tabs appear only after this request returns; until then the pager has no adapter.
        getGrades();
    }

    private void getGrades() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.WECLASS_GRADE_SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The adapter and tab setup run on the UI thread because they touch views.
                WeClassActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing rst leaves the pager without an adapter, so no tabs
                        // are shown.
                        if (model.rst != null && model.rst.size() != 0) {
                            List<Fragment> fragmentList = new ArrayList<>();
                            List<String> titleList = new ArrayList<>();
                            //用来去重
                            Set<GradeClass> gradeClassSet = new LinkedHashSet<>();

                            // Rows are reduced to grade name and id. The LinkedHashSet drops
                            // repeats only through GradeClass's equals and hashCode, and it keeps
                            // first-seen order, so tabs follow the response order. Example: when
                            // equality compares these fields, rows for grades 1, 1 and 2 give two
                            // tabs.
                            for (Rst rst : model.rst) {
                                GradeClass gradeClass = new GradeClass();
                                gradeClass.grade_name = rst.grade_name;
                                gradeClass.grade_id = rst.grade_id;
                                gradeClassSet.add(gradeClass);
                            }

                            // Titles and fragments are added in the same loop, so tab i always
                            // shows the fragment for the same grade.
                            for (GradeClass gradeClass : gradeClassSet) {
                                titleList.add(gradeClass.grade_name);
                                fragmentList.add(WeClassFragment.newInstance(gradeClass.grade_id));
                            }

                            // A new adapter is built each time a non-empty response is handled.
                            // setupWithViewPager then takes the tab titles from the adapter's page
                            // titles.
                            ViewPagerFragmentAdapter viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), WeClassActivity.this, fragmentList, titleList);
                            viewPager.setAdapter(viewPagerFragmentAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {

            }
        });
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The title bar's add button is hidden, so adding goes through btn_addWeClass instead.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        btn_addWeClass = (Button) findViewById(R.id.btn_addWeClass);
        tv_title = (TextView) findViewById(R.id.titleName);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            // Opens WeClassAddActivity without waiting for a result. The tabs here are loaded only
            // in onCreate, so they are not refreshed when it closes.
            case R.id.btn_addWeClass:
                startActivity(new Intent(WeClassActivity.this, WeClassAddActivity.class));
                break;
        }
    }
}
