/*
 * Hosts four list pages in a ViewPager under a sliding tab strip, one HDIMyListFragment per flag
 * value. Titles and pages are built as parallel lists, so titles[i] labels fragment i. Tab taps
 * move the pager and page swipes move the highlighted tab, keeping the two in step. The view is
 * inflated once and cached, and the pages are managed through the child fragment manager.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关的隐患（全部、待处理、处理中、已处理四个列表）
 */
public class HDIMyFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    private View view;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tl;

    public static HDIMyFragment newInstance() {
        return new HDIMyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hdimy, null);
            // initData must run before initView because the adapter is built from the filled
            // lists. It runs only once, so the lists are never duplicated.
            initData();
            initView(view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        // 列表接口 flag：0 全部，1 待处理，2 处理中，3 已处理
        titles.add("全部");
        titles.add("待处理");
        titles.add("处理中");
        titles.add("已处理");
        // The flag strings pair with the titles above by position.
        fragments.add(HDIMyListFragment.newInstance("0"));
        fragments.add(HDIMyListFragment.newInstance("1"));
        fragments.add(HDIMyListFragment.newInstance("2"));
        fragments.add(HDIMyListFragment.newInstance("3"));
    }

    private void initView(View view) {
        vp = (ViewPager) view.findViewById(R.id.vp_hdi);
        // getChildFragmentManager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        vp.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(), getActivity(), fragments, titles));
        vp.addOnPageChangeListener(this);
        tl = (SlidingTabLayout) view.findViewById(R.id.stl_hdi);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Selecting a tab moves the pager, and onPageSelected then sets the strip to that same
        // index.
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
        // Keeps the strip's highlighted tab on the page reached by swiping.
        tl.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
