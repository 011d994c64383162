/*
 * Hosts two fragments in a ViewPager under a two-segment tab bar: a student list and the user's
 * own evaluations, both created with the grade and class ids from the launching intent. initData
 * must run before initView because the pager adapter is built from the fragments list. The tab bar
 * and pager are kept in step by two listeners: onTabSelect moves the pager and onPageSelected
 * moves the tab.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.AcademicEvaluationMyFragment;
import com.Garmelix.EZhiXue.fragment.AcademicEvaluationStudentFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcademicEvaluationStudentAndMyActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {

    private RelativeLayout rl_back;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are in the same order as fragments, index 0 then 1, because the tab bar and the pager
     * adapter both pair titles with pages by position.
     */
    private String[] titles = {"学生列表", "我的评价"};

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_academicevaluationstudentandmy);

        initData();
        initView();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        // Runs after the listeners are registered, so the pager starts on the student list page.
        vPager.setCurrentItem(0);
    }

    private void initData() {

        // getStringExtra returns null when an extra is absent; both values are passed to the two
        // fragments without checks.
        String gradeId = getIntent().getStringExtra("grade_id");
        String classId = getIntent().getStringExtra("class_id");

        fragments.add(AcademicEvaluationStudentFragment.newInstance("0", gradeId, classId));
        fragments.add(AcademicEvaluationMyFragment.newInstance("1", gradeId, classId));
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);

        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_studentandmy);
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_container);
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),
                AcademicEvaluationStudentAndMyActivity.this, fragments, Arrays.asList(titles));
        vPager.setAdapter(adapter);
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

    @Override
    public void onTabSelect(int position) {

        // Selecting a tab moves the pager; the reverse direction, a swipe, updates the tab in
        // onPageSelected.
        vPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
