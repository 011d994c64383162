/*
 * Shows two tabbed pages, a sign-in teacher list and a confirmation record list, in a ViewPager
 * driven by a SlidingTabLayout. initData fills titles and fragments in matching order, so tab 0
 * pairs "签到教师" with the teacher fragment and tab 1 pairs "确认记录" with the record fragment. initView
 * then builds the pager adapter from both lists and links the tab strip to the pager. The back
 * layout finishes the activity, and event registration in onCreate is undone in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchManagementSignInSureRecordFragment;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchManagementSignInTeacherFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 教研管理签到确认
 */
public class TeachingAndResearchManagementSignInSureActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private RelativeLayout rl_back;
    private ViewPagerFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tl;
    private ViewPager vp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementsigninsure);
        // initData must run before initView, because the adapter is built from the fragments and
        // titles lists.
        initData();
        initView();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        titles.add("签到教师");
        titles.add("确认记录");
        fragments.add(TeachingAndResearchManagementSignInTeacherFragment.newInstance());
        fragments.add(TeachingAndResearchManagementSignInSureRecordFragment.newInstance());
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        vp = (ViewPager) findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // Links the tab strip to the pager. onTabSelect also moves the pager to the chosen tab.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        vp.setCurrentItem(position);
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registEvent call made in onCreate.
        unregistEvent();
    }
}
