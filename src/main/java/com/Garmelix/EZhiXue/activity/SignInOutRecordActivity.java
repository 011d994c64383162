/*
 * A two-tab screen of outing sign-in statistics, with one page by day and one by month. initData
 * fills parallel lists of titles and fragments. initView then gives both lists to the pager
 * adapter and binds the sliding tab strip to the pager. Tapping a tab moves the pager to the
 * matching page.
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
import com.Garmelix.EZhiXue.fragment.SignInOutRecordFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 外出签到记录
 */
public class SignInOutRecordActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinoutrecord);
        // initData must run first, because initView builds the adapter from the two lists.
        initData();
        initView();
    }

    private void initData() {
        titles.add("日统计");
        titles.add("月统计");
        // The argument tells each fragment which statistic to show. Titles and fragments are
        // matched by index, so both lists must be filled in the same order.
        fragments.add(SignInOutRecordFragment.newInstance("0"));//0代表日统计
        fragments.add(SignInOutRecordFragment.newInstance("1"));//1代表月统计
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_back.setOnClickListener(this);
        tv_title.setText("外出签到统计");
        vp = (ViewPager) findViewById(R.id.viewPager);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Keeps the pager in step when a tab is tapped; onTabReselect deliberately does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
