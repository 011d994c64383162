/*
 * Hosts two tab pages for add-meal and stop-meal applications: a pending-approval fragment given
 * the intent's classId, and a record fragment. They are placed in a ViewPager that is linked to a
 * SlidingTabLayout. initData must run before initView, because the pager adapter is built from the
 * fragment and title lists it fills.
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
import com.Garmelix.EZhiXue.fragment.LunchProjectAddAndStopMealApplyApproveFragment;
import com.Garmelix.EZhiXue.fragment.LunchProjectAddAndStopMealApplyRecordFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能：页面容器的Activity
 */
public class BTLunchProjectAddAndStopMealApply extends BaseActivity implements View.OnClickListener,OnTabSelectListener{

	private RelativeLayout rl_back;
	private ViewPager vp;
	private ViewPagerFragmentAdapter adapter;
	private SlidingTabLayout tl;
	private String classId;
	/**
	 * Parallel lists: titles.get(i) labels fragments.get(i), in the order the tabs appear.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunchprojectaddandstopmealapply);
		initData();
		initView();
		initListener();
		// Paired with unregistEvent in onDestroy.
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
	}

	private void initData() {
		classId = getIntent().getStringExtra("classId");
		titles.add("待审核");
		titles.add("审核记录");
		// Only the pending-approval page is scoped by classId.
		fragments.add(LunchProjectAddAndStopMealApplyApproveFragment.newInstance(classId));
		fragments.add(LunchProjectAddAndStopMealApplyRecordFragment.newInstance());
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		vp = (ViewPager) findViewById(R.id.vp_container);
		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),this, fragments, titles);
		vp.setAdapter(adapter);

		tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
		// Binding the pager lets the tab strip build its tabs from the adapter's titles.
		tl.setViewPager(vp);
		tl.setOnTabSelectListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_record:
				Intent intent = new Intent(this, LunchProjectTeacherPatrolActivity.class);
				intent.putExtra("type","1");
				startActivity(intent);
				break;
		}
	}
	@Override
	public void onTabSelect(int position) {
		// Selecting a tab moves the pager to the same index.
		vp.setCurrentItem(position);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEvent();
	}
}
