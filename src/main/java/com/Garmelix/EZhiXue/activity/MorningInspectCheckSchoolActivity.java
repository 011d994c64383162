/*
 * Hosts the school's morning and noon inspection views as two MorningNoonCheckFragment pages,
 * created with "0" and "1", in a ViewPager kept in step with a SegmentTabLayout. The tab and pager
 * listeners update each other so that swiping and tapping show the same page. The action buttons
 * and header icons each open a separate inspection screen without extras.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.MorningNoonCheckFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MorningInspectCheckSchoolActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private RelativeLayout rl_search;
    private RelativeLayout rl_statistics;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    private Button btn_all_add;
    private Button btn_part_add;
    private Button btn_total_add;
    /**
     * Index order matches titles: page 0 is the fragment for "0" under 晨检, and page 1 is the
     * fragment for "1" under 午检.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"晨检", "午检"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckschool);
        // initData must run before initView, because the pager adapter is built from fragments and
        // would see an empty list if it were still unfilled.
        initData();
        initView();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_all_add.setOnClickListener(this);
        btn_part_add.setOnClickListener(this);
        btn_total_add.setOnClickListener(this);
        rl_statistics.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        // Selects the first page after the listeners are attached.
        vPager.setCurrentItem(0);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_record = (RelativeLayout) findViewById(R.id.right_layout_record);
        btn_all_add = (Button) findViewById(R.id.btn_all_add);
        btn_part_add = (Button) findViewById(R.id.btn_part_add);
        btn_total_add = (Button) findViewById(R.id.btn_total_add);
        rl_statistics = (RelativeLayout) findViewById(R.id.right_layout_statistics);
        rl_search = (RelativeLayout) findViewById(R.id.right_layout_search);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_askresume);
        // The tab count comes from titles, so it matches the two fragments.
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        // Titles are passed in the same order as fragments so that each page gets its label.
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
    }

    private void initData() {
        fragments.add(MorningNoonCheckFragment.newInstance("0"));
        fragments.add(MorningNoonCheckFragment.newInstance("1"));
    }

    @Override
    public void onClick(View v) {
        // Each branch opens its own screen, and none of them passes extras.
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record:
                startActivity(new Intent(this, MorningInspectCheckPersonalActivity.class));
                break;
            case R.id.btn_all_add:
                startActivity(new Intent(this, MorningInspectCheckAllAddActivity.class));
                break;
            case R.id.btn_part_add:
                startActivity(new Intent(this, MorningInspectCheckAddActivity.class));
                break;
            case R.id.btn_total_add:
                startActivity(new Intent(this, MorningInspectCheckNoAbsentClassAddActivity.class));
                break;
            case R.id.right_layout_search:
                startActivity(new Intent(this, MorningInspectCheckSearchActivity.class));
                break;
            case R.id.right_layout_statistics:
                startActivity(new Intent(this, MorningInspectCheckFormActivity.class));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to a page moves the tab highlight to the same index.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Tapping a tab moves the pager. Together with onPageSelected, this keeps both widgets on
        // the same index.
        vPager.setCurrentItem(position);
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
