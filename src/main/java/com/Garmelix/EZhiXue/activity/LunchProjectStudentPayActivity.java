/*
 * Hosts two payment fragments, current period and past periods, in a ViewPager driven by a
 * SlidingTabLayout. Titles and fragments sit in two parallel lists, where index i of one labels
 * index i of the other. Tab selection moves the pager, and the event registration made in onCreate
 * is undone in onDestroy.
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
import com.Garmelix.EZhiXue.fragment.LunchProjectCurrentIssuePayFragment;
import com.Garmelix.EZhiXue.fragment.LunchProjectPassIssuePayFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectStudentPayActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {
    private RelativeLayout rl_back;
    private ViewPagerFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ViewPager vp;
    private SlidingTabLayout tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectstudentpay);
        // initData must run before initView because the pager adapter is built from the fragments
        // and titles lists. initListener needs the rl_back found in initView.
        initData();
        initView();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        titles.add("本期缴费");
        titles.add("往期缴费");
        // Add order must match the title order above: position 0 is the current period, position 1
        // past periods.
        fragments.add(LunchProjectCurrentIssuePayFragment.newInstance());
        fragments.add(LunchProjectPassIssuePayFragment.newInstance());
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        vp = (ViewPager)findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // tl is bound to vp, and onTabSelect also sets the pager's page explicitly.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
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

    @Override
    public void onTabSelect(int position) {
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made in onCreate.
        unregistEvent();
    }
}
