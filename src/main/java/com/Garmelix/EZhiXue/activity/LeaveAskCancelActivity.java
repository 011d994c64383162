/*
 * Hosts two fragment pages, leave requests and leave cancellations, in a ViewPager kept in step
 * with a two-segment tab bar. initData has to run before initView, because the pager adapter is
 * built from the fragments list, which must already be filled. titles supplies both the tab labels
 * and the adapter's page titles in the same order. Selecting a tab moves the pager and selecting a
 * page moves the tab, so either control drives the other, and the add button opens
 * LeaveAddActivity.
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
import com.Garmelix.EZhiXue.fragment.CancelLeaveFragment;
import com.Garmelix.EZhiXue.fragment.LeaveFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeaveAskCancelActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener,
        ViewPager.OnPageChangeListener {

    private RelativeLayout rl_back;
    private Button btn_add;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Index order matches titles: position 0 is the leave page, position 1 the cancellation page.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] titles = new String[] { "请假", "销假" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askcancel);
       // Order matters here: the fragments are added before initView hands this list to the
       // adapter.
       initData();
       initView();
       initListener();
    }
    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        // Opens on the first page, the leave list.
        vPager.setCurrentItem(0);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        btn_add = (Button) findViewById(R.id.btn_addLeave);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_askresume);
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
    }
    private void initData() {
        fragments.add(LeaveFragment.newInstance());// 请假
        fragments.add(CancelLeaveFragment.newInstance());// 销假
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftlayout:
            finish();
            break;
        case R.id.btn_addLeave:
            startActivity(new Intent(this,LeaveAddActivity.class));
            break;
        default:
            break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes between pages.
        tabLayout.setCurrentTab(position); 
    }
    @Override
    public void onTabReselect(int position) {
       
    }
    @Override
    public void onTabSelect(int position) {
        // Keeps the pager in step when the user taps a tab.
        vPager.setCurrentItem(position);   
    }
}
