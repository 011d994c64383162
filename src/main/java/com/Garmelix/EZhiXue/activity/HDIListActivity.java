/*
 * Shows a four-tab pager of HDIMyListFragment lists, which are filtered by a status code, with a
 * tab strip kept in step with the pager. onCreate fills the parallel title and fragment lists,
 * then binds views and the adapter, then attaches listeners; each step needs the one before it. An
 * optional "flag" extra picks the opening page. The back button closes the screen and the add
 * button opens HDIAddActivity.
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
import com.Garmelix.EZhiXue.fragment.HDIMyListFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HDIListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,OnTabSelectListener,View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    /**
     * Index-aligned with titles: fragment i is shown under title i, so both lists must keep the
     * same order and length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tl;
    /**
     * The "flag" intent extra; null when the caller sent none.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdilist);
        // Must run before initView, because the adapter is built from these lists and the page
        // choice reads flag.
        initData();
        initView();
        // Runs last because it uses rl_back, rl_add, tl and vp, which initView assigns.
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tl.setOnTabSelectListener(this);
        vp.addOnPageChangeListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout);
        vp = (ViewPager) findViewById(R.id.vp_hdi);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        // Shifts flag up by one page: "0" opens page 1 (fragment code "4"), "1" opens page 2, "2"
        // opens page 3; a null or other flag leaves page 0, the first tab.
        if("0".equals(flag)){
            vp.setCurrentItem(1);
        }else if("1".equals(flag)){
            vp.setCurrentItem(2);
        }else if("2".equals(flag)){
            vp.setCurrentItem(3);
        }
        tl = (SlidingTabLayout) findViewById(R.id.stl_hdi);
        tl.setViewPager(vp);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        // Titles and the status codes below pair up by position.
        titles.add("全部");
        titles.add("待处理");
        titles.add("处理中");
        titles.add("已处理");
        fragments.add(HDIMyListFragment.newInstance("0"));
        fragments.add(HDIMyListFragment.newInstance("4"));
        fragments.add(HDIMyListFragment.newInstance("5"));
        fragments.add(HDIMyListFragment.newInstance("6"));
    }
    public static HDIMyFragment newInstance() {
        HDIMyFragment fragment = new HDIMyFragment();
        return fragment;
    }

    @Override
    public void onTabSelect(int position) {
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tl.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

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
}
