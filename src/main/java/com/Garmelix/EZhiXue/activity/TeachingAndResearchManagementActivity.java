/*
 * Hosts two fragment pages, a research timetable and the user's evaluations, under a segmented tab
 * bar. Fragments are created before the views because the pager adapter is built from the
 * fragments list. Tab and page selection are kept in step both ways: a tab tap moves the pager,
 * and a page change highlights the matching tab. Gaining window focus refreshes the timetable's
 * month pager, and a TeachingAndResearchSchedule event from the event bus switches pages and
 * reloads the evaluations.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchSchedule;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchFeedbackFragment;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchScheduleFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教研管理
 */
public class TeachingAndResearchManagementActivity extends BaseActivity3 implements View.OnClickListener, OnTabSelectListener , ViewPager.OnPageChangeListener {

    private ImageView iv_back;//返回
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    /**
     * These titles feed both the tab bar and the adapter, so their order must match the fragments
     * list.
     */
    private String[] titles = {"教研课表","我的评价"};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    //教研课表
    private TeachingAndResearchScheduleFragment teachingAndResearchScheduleFragment;
    //我的评价
    private TeachingAndResearchFeedbackFragment teachingAndResearchFeedbackFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_teacherandresearchmanagement);
        initFragment();
        initView();
        initData();
        initListener();
        registEvent();
    }

    /**
     * The order of the adds fixes the page index: 0 is the timetable and 1 is the evaluations.
     */
    private void initFragment() {
        teachingAndResearchScheduleFragment = TeachingAndResearchScheduleFragment.newInstance("0");
        teachingAndResearchFeedbackFragment = TeachingAndResearchFeedbackFragment.newInstance("1");
        fragments.add(teachingAndResearchScheduleFragment);
        fragments.add(teachingAndResearchFeedbackFragment);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        // Opens on the timetable page.
        vPager.setCurrentItem(0);
    }

    private void initData() {

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (SegmentTabLayout) findViewById( R.id.segmentTabLayout );
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        // Needs the fragments list filled first, which is why initFragment runs before initView.
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this,
                fragments, Arrays.asList(titles)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager, and its onPageSelected then sets the same tab again.
        vPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Runs on every focus gain, such as returning from a dialog or another screen, not only on
     * first display.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            teachingAndResearchScheduleFragment.refreshMonthPager();
        }
    }

    /**
     * Delivered on the main thread because it changes views. It is registered in onCreate and
     * removed in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TeachingAndResearchSchedule message) {
        if (null != message) {
            Log.i("======== ", "跳转评价界面");
            vPager.setCurrentItem(2);
            teachingAndResearchFeedbackFragment.refreshData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes between pages.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
