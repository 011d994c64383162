/*
 * Shows teaching-and-research evaluations as two swipeable tabs, "待评价" and "评价记录", each backed by
 * its own TeachingAndResearchManagementEvaluateFragment. onCreate fills the page and title lists,
 * then builds the pager and tab strip from them, then wires the back button. Tapping a tab moves
 * the pager to that page. Event registration in onCreate is paired with unregistration in
 * onDestroy.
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
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchManagementEvaluateFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：教研管理-评价
 */

public class TeachingAndResearchManagementEvaluateActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private RelativeLayout rl_back;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    /**
     * fragments and titles are parallel lists: entry i of each describes pager page i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementevaluate);

        // Runs before initView so the lists already hold both pages when they are handed to the
        // adapter.
        initData();

        initView();

        // Must follow initView, because rl_back stays null until findViewById assigns it.
        initListener();

        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        titles.add("待评价");
        titles.add("评价记录");
        // The two tabs differ only in the first argument, "0" for the first page and "1" for the
        // second; the second argument is null for both.
        fragments.add(TeachingAndResearchManagementEvaluateFragment.newInstance("0", null));
        fragments.add(TeachingAndResearchManagementEvaluateFragment.newInstance("1", null));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        vp = (ViewPager) findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // The tab strip is bound to the pager only after the pager has its adapter.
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
        // position is the tapped tab's index, which equals the page index because both come from
        // the same parallel lists.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
