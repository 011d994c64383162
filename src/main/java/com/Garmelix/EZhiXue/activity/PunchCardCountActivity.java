/*
 * Holds two swipeable attendance pages, day and month, under a sliding tab bar. initData must run
 * before initView because initView hands the already filled fragments and titles lists to
 * ViewPagerFragmentAdapter. Tab taps move the pager through onTabSelect, and setViewPager links
 * the tab bar to the pager.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.fragment.DayStatFragment;
import com.Garmelix.EZhiXue.fragment.MonthStatFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计：日统计和月统计两页，签到时间段由签到记录页传入（"timeSections"）
 */
public class PunchCardCountActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcardcount);
        initData();
        initView();
    }

    private void initData() {
        ArrayList<TimeSection> timeSections = getIntent().getParcelableArrayListExtra("timeSections");
        // A missing extra becomes an empty list, so the day page always receives a list.
        if (timeSections == null) {
            timeSections = new ArrayList<>();
        }
        // Titles and fragments are parallel lists: index 0 is the day page and index 1 is the
        // month page.
        titles.add("日统计");
        titles.add("月统计");
        fragments.add(new DayStatFragment(timeSections));
        fragments.add(new MonthStatFragment());
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_back.setOnClickListener(this);
        tv_title.setText("考勤统计");
        vp = (ViewPager) findViewById(R.id.viewPager);
        // The adapter gets the support fragment manager, so the pages are hosted by this activity.
        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles));
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Selecting a tab moves the pager to that page; reselecting does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
