/*
 * Hosts two swipeable pages, class records and personal records, under a sliding tab strip, and
 * offers a shortcut to the personal record screen. The title list and the fragment list are filled
 * in step, so index 0 pairs the first title with the class fragment and index 1 pairs the second
 * with the personal fragment. The adapter and the tab strip are built from those lists. Tapping a
 * tab moves the ViewPager to the same index, and reselecting a tab does nothing.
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
import com.Garmelix.EZhiXue.fragment.CampusClassCivilizationFragment;
import com.Garmelix.EZhiXue.fragment.CampusPersonalCivilizationFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园文明
 */
public class CampusCivilizationActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private SlidingTabLayout tl;
    private ViewPager vp;

    private ViewPagerFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campuscivilization);
        // initData runs before initView so both pages and titles are already in the lists when the
        // adapter and tab strip are created from them.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(CampusCivilizationActivity.this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_record = (RelativeLayout) findViewById(R.id.right_layout_record);
        vp = (ViewPager) findViewById(R.id.viewPager);
        // The adapter receives the activity's own lists, so titles and fragments must stay the
        // same length and in matching order.
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);

        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // The strip is tied to the pager after the pager has its adapter.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    private void initData() {
        titles.add("班级文明");
        titles.add("个人文明");

        // Each page's newInstance gets a different string: "1" for the class page and "2" for the
        // personal page.
        fragments.add(CampusClassCivilizationFragment.newInstance("1"));
        fragments.add(CampusPersonalCivilizationFragment.newInstance("2"));
    }

    @Override
    public void onTabSelect(int position) {
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record:
                // The right-hand header area opens the personal record list on top of this screen.
                startActivity(new Intent(CampusCivilizationActivity.this, CampusCivilizationPersonalActivity.class));
                break;
        }
    }
}
