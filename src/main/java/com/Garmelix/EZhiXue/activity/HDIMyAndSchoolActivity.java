/*
 * Shows two fragment pages, HDIMyFragment and HDISchoolFragment, under a two-segment tab control.
 * The segment control is not bound to the pager, so two listeners keep them in step: a tab tap
 * sets the pager page, and a page change sets the tab. onCreate builds the fragments, then the
 * views and adapter, then the listeners. The back button closes the screen and the add button
 * opens HDIAddActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.HDIMyFragment;
import com.Garmelix.EZhiXue.fragment.HDISchoolFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HDIMyAndSchoolActivity extends BaseActivity implements View.OnClickListener,OnTabSelectListener,ViewPager.OnPageChangeListener {


    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private ViewPager vPager;
    private List<Fragment> fragments = new ArrayList<>();
    private SegmentTabLayout tabLayout;
    /**
     * Segment labels; their order must match the fragments added in initData, since the adapter
     * pairs them by index.
     */
    private String[] titles = {"与我相关","本校"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdimyandschool);
        initData();
        initView();
        initListener();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        // Starts on page 0, the HDIMyFragment page.
        vPager.setCurrentItem(0);
        vPager.addOnPageChangeListener(this);
    }

    private void initData() {
        fragments.add(HDIMyFragment.newInstance());
        fragments.add(HDISchoolFragment.newInstance());
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_hdims);
        // Gives the segment control its labels; it has no link to the pager, so the tab select and
        // page change callbacks do the syncing.
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        // Arrays.asList wraps titles so the same labels serve as page titles.
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),this,fragments, Arrays.asList(titles)));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;

            case R.id.right_layout:
                intent = new Intent(this, HDIAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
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
