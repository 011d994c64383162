/*
 * Hosts two MeetingSignFragment pages for one meeting, created with types "1" and "2", in a
 * ViewPager driven by a SegmentTabLayout whose titles follow the same order. Selecting a tab moves
 * the pager, and selecting a page moves the tab, so the two stay in step whichever one the user
 * touches.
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
import com.Garmelix.EZhiXue.fragment.MeetingSignFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeetingSignActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ViewPager vPager;
    private SegmentTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The order must match the fragments list: index 0 pairs with type "1" and index 1 with type
     * "2".
     */
    private String[] titles = {"签到", "签退"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingsign);
        // initData runs before initView because the pager adapter is built from fragments, which
        // must already hold both pages.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        // Called after the listeners are attached, so the screen starts on the first page.
        vPager.setCurrentItem(0);
    }

    private void initData() {
        String id = getIntent().getStringExtra("id");
        fragments.add(MeetingSignFragment.newInstance("1", id));
        fragments.add(MeetingSignFragment.newInstance("2", id));

    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.leftlayout);
        tabLayout = (SegmentTabLayout)findViewById(R.id.tab_sign);
        tabLayout.setTabData(titles);
        vPager = (ViewPager)findViewById(R.id.vp_contain);
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager when the user taps a tab.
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
        // Keeps the tab strip in step when the user swipes between pages.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
