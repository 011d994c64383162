/*
 * Shows four tabs that all use the same fragment class and differ only in the flag string; every
 * tab uses the semester stored in preferences. initData fills titles and fragments before initView
 * gives them to the pager adapter. rl_back is wired after initView, because initView is where it
 * is found.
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
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchManagementRelevantToMeFragment;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 教研管理-与我相关：我报名的公开课（签到情况）、报名听我课的、评价我课的、我发布的，
 * 均按教研管理首页保存的当前学期查询
 */
public class TeachingAndResearchManagementRelevantToMeActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private RelativeLayout rl_back;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementrelevanttome);
        initData();
        initView();
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // flag 与 TeachingAndResearchManagementRelevantToMeFragment 的取数一致：
        // 3 我的报名，1 报名听课，2 评价，4 我的发布
        String semesterId = SpUtils.readStringValue(this, "semesterId");
        // The title order must match the fragment order below; for example, tab 0 pairs its title
        // with flag "3".
        titles.add("我的报名");
        titles.add("报名听课");
        titles.add("评价我的");
        titles.add("我的发布");
        fragments.add(TeachingAndResearchManagementRelevantToMeFragment.newInstance("3", semesterId));
        fragments.add(TeachingAndResearchManagementRelevantToMeFragment.newInstance("1", semesterId));
        fragments.add(TeachingAndResearchManagementRelevantToMeFragment.newInstance("2", semesterId));
        fragments.add(TeachingAndResearchManagementRelevantToMeFragment.newInstance("4", semesterId));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        vp = (ViewPager) findViewById(R.id.vp_container);
        // The adapter receives the lists already filled by initData.
        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles));
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        // Tab taps go to onTabSelect, which moves the pager.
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
        // Tab selection moves the pager; reselection does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
