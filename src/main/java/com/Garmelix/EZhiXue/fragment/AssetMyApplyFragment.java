/*
 * Hosts three child list pages in a ViewPager with a SlidingTabLayout, each page created with its
 * own type code "1", "2" or "3" and titled by the string at the same index in titles. A tab click
 * moves the pager and a page swipe moves the tab, so the two stay in step. On the event bus, an
 * AssetApply event with flag "1" switches to the first tab.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资产申请的主界面（将三个申请分别放到一个 ViewPager 中）
 */
public class AssetMyApplyFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    /**
     * Paired with titles by index, so both lists must keep the same order and length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tl;

    public static AssetMyApplyFragment newInstance(String flag) {
        AssetMyApplyFragment fragment = new AssetMyApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the child pages, this view is inflated again on every call, so initData must
        // clear the lists before refilling them.
        View view = inflater.inflate(R.layout.fragment_myassetapply, null);
        initData();
        initView(view);
        initListener();
        registEvent();

        return view;
    }

    private void initData() {
        // Clearing first keeps each list at exactly three entries when onCreateView runs again.
        titles.clear();
        fragments.clear();
        titles.add("资产领用申请");
        titles.add("资产上交申请");
        titles.add("资产报废申请");
        // Each page gets the type code it reacts to; pages "2" and "3" send it as the request's
        // type.
        fragments.add(AssetApplyCollarFragment.newInstance("1"));
        fragments.add(AssetApplyHandInFragment.newInstance("2"));
        fragments.add(AssetApplyUselessFragment.newInstance("3"));
    }

    private void initView(View view) {
        LinearLayout linearLayout_all = (LinearLayout) view.findViewById(R.id.ll);
        // Makes the tab and pager container fill its parent in both directions.
        linearLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT));

        vp = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages children of this fragment, so their lifecycle
        // follows it.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), getActivity(), fragments, titles);
        vp.setAdapter(adapter);
        //设置滑动页面监听
        vp.addOnPageChangeListener(this);
        //设置tablayout
        tl = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        //设置Tab点击事件的监听器
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Tab click moves the pager to the matching page.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe to a new page moves the tab to match.
        tl.setCurrentTab(position);
    }

    /**
     * Runs on the main thread; only flag "1" is handled here, selecting tab 0, the page created
     * with code "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AssetApply data) {
        if (data != null) {
            if ("1".equals(data.flag)) {
                tl.setCurrentTab(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registEvent call made in onCreateView.
        unregistEvent();
    }

    private void initListener() {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
