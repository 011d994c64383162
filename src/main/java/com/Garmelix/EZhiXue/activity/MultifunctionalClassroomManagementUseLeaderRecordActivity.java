/*
 * Shows classroom usage records on two tabs, a personal one and a school-wide one. Each tab is a
 * record fragment in a ViewPager tied to a sliding tab bar. onCreate fills the title and fragment
 * lists before initView builds the pager adapter from them, and tapping a tab moves the pager to
 * that page.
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
import com.Garmelix.EZhiXue.fragment.MultifunctionalClassroomManagementUseClassroomRecordFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MultifunctionalClassroomManagementUseLeaderRecordActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private RelativeLayout rl_back;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    /**
     * fragments and titles pair by index, so titles.get(i) labels fragments.get(i); keep both
     * lists the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementuseleaderrecord);
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // The titles read "personal records" and "whole-school records".
        titles.add("个人记录");
        titles.add("全校记录");
        // The two fragments differ only in their first argument: "1" for the first tab and "2" for
        // the second.
        fragments.add(MultifunctionalClassroomManagementUseClassroomRecordFragment.newInstance("1", null));
        fragments.add(MultifunctionalClassroomManagementUseClassroomRecordFragment.newInstance("2", null));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        vp = (ViewPager)findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout)findViewById(R.id.slidingTabLayout);
        // The tab bar is tied to the pager only after the pager has its adapter, so the tabs are
        // built from the titles already in place.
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
        // The tapped tab's index is also the fragment's index in the list, so it can be passed
        // straight to the pager.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
