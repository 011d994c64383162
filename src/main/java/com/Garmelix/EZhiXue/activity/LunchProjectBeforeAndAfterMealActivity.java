/*
 * Shows two swipeable tabs, before-meal and after-meal, each a fragment created for the date
 * passed in the starting Intent. onCreate runs initData before initView because the pager adapter
 * is built from the fragment and title lists that initData fills. The header record button opens
 * LunchProjectTeacherPatrolActivity. The event registration made in onCreate is undone in
 * onDestroy.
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
import com.Garmelix.EZhiXue.fragment.LunchProjectAfterMealFragment;
import com.Garmelix.EZhiXue.fragment.LunchProjectBeforeMealFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectBeforeAndAfterMealActivity extends BaseActivity implements View.OnClickListener,OnTabSelectListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    private List<Fragment> fragments=new ArrayList<>();
    private List<String> titles=new ArrayList<>();
    private SlidingTabLayout tl;
    /**
     * Date string from the "queryDate" extra. It is null if the starting Intent lacks that extra,
     * and it is passed on unchanged.
     */
    private String  queryDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectbeforeandaftermeal);
        initData();
        initView();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
    }

    private void initData() {
        Intent intent=getIntent();
        queryDate=intent.getStringExtra("queryDate");
        // Titles and fragments are added in the same order, so index 0 is before-meal and index 1
        // is after-meal in both lists.
        titles.add("餐前");
        titles.add("餐后");
        // Both fragments get the same date and the same second argument, "0".
        fragments.add(LunchProjectBeforeMealFragment.newInstance(queryDate,"0"));
        fragments.add(LunchProjectAfterMealFragment.newInstance(queryDate,"0"));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);

        vp = (ViewPager) findViewById(R.id.vp_container);

        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);

        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // The tab layout is bound to the pager after the adapter is set, so the tabs are built
        // from the pager's pages and titles.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_record:
                Intent intent=new Intent(this,LunchProjectTeacherPatrolActivity.class);
                // Opens the patrol record screen with type "1"; no result is expected back.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // A tab tap switches the pager to the matching page.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so the activity stops receiving events once it is
        // destroyed.
        unregistEvent();
    }
}
