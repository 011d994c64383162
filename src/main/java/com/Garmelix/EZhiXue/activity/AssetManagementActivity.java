/*
 * Shows two fragment pages, "my applications" and "my assets", in a ViewPager kept in step with a
 * SegmentTabLayout: picking a tab moves the pager, and swiping the pager moves the tab highlight.
 * initData must run before initView, because the pager adapter is built from the fragments list at
 * that point. The apply button opens AssetCanApplyListActivity.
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
import com.Garmelix.EZhiXue.fragment.AssetMyApplyFragment;
import com.Garmelix.EZhiXue.fragment.AssetMyFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 固定资产管理
 */
public class AssetManagementActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back;
    private Button btn_applyAsset;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles in the same order as the fragments added in initData; the array goes to both the
     * tab layout and the pager adapter, so its count and order must match the fragments.
     */
    private String[] titles = {"\u6211\u7684\u7533\u8bf7", "\u6211\u7684\u8d44\u4ea7"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assetmanagement);
        // Fills the fragments list first, because initView hands that list to the pager adapter.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_applyAsset.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        // The pager is set to the first page before the page listener is added, so this call does
        // not reach onPageSelected.
        vPager.setCurrentItem(0);
        vPager.addOnPageChangeListener(this);
    }

    private void initData() {
        fragments.add(AssetMyApplyFragment.newInstance("1"));
        fragments.add(AssetMyFragment.newInstance("2"));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_am);
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
        btn_applyAsset = (Button) findViewById(R.id.btn_applyAsset);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout://返回键
                finish();
                break;
            case R.id.btn_applyAsset://申请资产
                startActivity(new Intent(this, AssetCanApplyListActivity.class));
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Tab to pager: the tab position is used directly as the page index.
        vPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Pager to tab: keeps the highlighted tab in step after a swipe.
        tabLayout.setCurrentTab(position);
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
