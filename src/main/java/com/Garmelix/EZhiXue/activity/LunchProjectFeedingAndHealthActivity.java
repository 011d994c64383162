/*
 * Shows five tabs of feeding-and-health content. Each tab is a
 * LunchProjectFeedingAndHealthFragment created with an id from "1" to "5". initData fills the
 * title and fragment lists before initView hands them to the pager adapter. The tab strip is then
 * bound to the pager, and selecting a tab moves the pager.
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
import com.Garmelix.EZhiXue.fragment.LunchProjectFeedingAndHealthFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 喂养与健康
 */
public class LunchProjectFeedingAndHealthActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    private SlidingTabLayout tl;

    private ViewPagerFragmentAdapter adapter;

    /**
     * Index-aligned with titles: fragments[i] is shown under titles[i], so both lists must keep
     * the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private List<String> titles = new ArrayList<String>();

    private ViewPager vp;

    private RelativeLayout rl_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectfeedingandhealth);

        // Must run before initView so both lists are filled when the adapter is attached to the
        // pager.
        initData();
        initView();
        initListener();

    }


    private void initListener() {
        rl_back.setOnClickListener(this);
    }


    private void initData() {

        titles.add("今日推荐");
        titles.add("营养菜谱");
        titles.add("趣味数据");
        titles.add("儿童健康");
        titles.add("饮食热点");

        // The ids "1" to "5" follow the tab order of the titles above.
        fragments.add(LunchProjectFeedingAndHealthFragment.newInstance("1"));
        fragments.add(LunchProjectFeedingAndHealthFragment.newInstance("2"));
        fragments.add(LunchProjectFeedingAndHealthFragment.newInstance("3"));
        fragments.add(LunchProjectFeedingAndHealthFragment.newInstance("4"));
        fragments.add(LunchProjectFeedingAndHealthFragment.newInstance("5"));

    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);

        vp = findViewById(R.id.viewPager);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // Binding makes the tab strip follow the pager's page count and swipes.
        tl.setViewPager(vp);  //与ViewPager绑定
        tl.setOnTabSelectListener(this); //监听

    }

    @Override
    public void onTabSelect(int position) {
        // Keeps the pager in step when a tab is tapped rather than swiped to.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
