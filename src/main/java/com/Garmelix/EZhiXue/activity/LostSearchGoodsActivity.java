/*
 * Shows two fragment pages in a ViewPager under a two-segment tab bar, with a back button that
 * closes the screen and an add button that opens LostSearchGoodsAddActivity. Tab clicks move the
 * pager through onTabSelect and page changes move the tab through onPageSelected, keeping both on
 * the same index.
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
import com.Garmelix.EZhiXue.fragment.GoodsLostFragment;
import com.Garmelix.EZhiXue.fragment.GoodsSearchFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 失物招领和寻物启事页面
 */

public class LostSearchGoodsActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Order must match fragments: index 0 is GoodsLostFragment and index 1 GoodsSearchFragment,
     * and the same array labels both the tabs and the adapter pages.
     */
    private String[] titles = new String[]{"失物招领", "寻物启事"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostsearchgoods);
        // initData runs before initView so the fragments list is already filled when the adapter
        // is created.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        // Page 0 is selected before the page listener is added, so this call does not reach
        // onPageSelected.
        vPager.setCurrentItem(0);
        vPager.addOnPageChangeListener(this);
    }

    private void initData() {
        fragments.add(GoodsLostFragment.newInstance("1"));
        fragments.add(GoodsSearchFragment.newInstance("2"));
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout);
        rl_add = findViewById(R.id.right_layout);
        tabLayout = findViewById(R.id.tl_hdims);
        tabLayout.setTabData(titles);
        vPager = findViewById(R.id.vp_contain);
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:// 返回按钮
                finish();
                break;
            case R.id.right_layout:// 添加按钮
                Intent intent = new Intent(LostSearchGoodsActivity.this, LostSearchGoodsAddActivity.class);
                startActivity(intent);
                break;
            default:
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
        // Keeps the tab highlight on the page reached by swiping.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
