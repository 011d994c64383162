/*
 * Shows teacher evaluations and parent evaluations as two pages of one fragment type, created with
 * arguments "1" and "2", in a ViewPager linked to a sliding tab bar. initData fills titles and
 * fragments before initView builds the pager adapter from them. The tab bar is bound to the pager
 * only after the adapter is set, and tapping a tab moves the pager through onTabSelect.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.AcademicEvaluationTeacherAndParentFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationTeacherAndParentActivity extends BaseActivity implements View.OnClickListener,
        OnTabSelectListener {

    private RelativeLayout rl_back;

    private ViewPager vp;
    private ViewPagerFragmentAdapter adapter;
    private SlidingTabLayout tl;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments: the title at index i labels the fragment at index i, so both lists
     * must be filled in the same order.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_academicevaluationteacherandparent);

        initData();
        initView();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
    }

    private void initData() {

        titles.add("教师评价");
        titles.add("家长评价");

        fragments.add(AcademicEvaluationTeacherAndParentFragment.newInstance("1"));
        fragments.add(AcademicEvaluationTeacherAndParentFragment.newInstance("2"));
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);

        vp = (ViewPager) findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);

        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // Bound after vp.setAdapter, so the tab bar attaches to a pager that already holds both
        // pages and their titles.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_layout_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {

        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
