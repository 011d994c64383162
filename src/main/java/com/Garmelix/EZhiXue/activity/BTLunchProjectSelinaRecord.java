/*
 * Shows a two-tab record screen: one tab lists the user's own duty applications and the other
 * lists shifts they covered for others, each backed by its own fragment. initData fills the
 * parallel title and fragment lists, initView hands them to the pager adapter, and the sliding tab
 * bar is bound to the pager so swipes and tab taps stay in step.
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
import com.Garmelix.EZhiXue.fragment.LunchProjectClassLeaderMyApplyFragment;
import com.Garmelix.EZhiXue.fragment.LunchProjectClassLeaderMyRepalceFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class BTLunchProjectSelinaRecord extends BaseActivity implements View.OnClickListener,OnTabSelectListener {
	private RelativeLayout rl_back;
	private ViewPager vp;
	private SlidingTabLayout tl;
	private String queryDate;

	/**
	 * Parallel to titles: the fragment at index i is shown under the title at index i, so both
	 * lists must be filled in the same order.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	private ViewPagerFragmentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunchprojectclassleaderrecord);
		// Must run before initView, because the adapter is built from the fragment and title lists
		// and would otherwise get empty lists.
		initData();
		initView();
		initListener();
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
	}

	private void initData() {
		queryDate = getIntent().getStringExtra("queryDate");

		titles.add("我申请的");
		titles.add("我代班的");
		fragments.add(LunchProjectClassLeaderMyApplyFragment.newInstance());
		fragments.add(LunchProjectClassLeaderMyRepalceFragment.newInstance());
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		vp = (ViewPager) findViewById(R.id.vp_container);
		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),this,fragments,titles);
		vp.setAdapter(adapter);

		tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
		// Binds the tab bar to the pager after the adapter is set, so the tabs are built from the
		// adapter's two page titles.
		tl.setViewPager(vp);
		tl.setOnTabSelectListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				BTLunchProjectSelinaRecord.this.finish();
				break;
		}
	}

	@Override
	public void onTabSelect(int position) {
		// A tab tap moves the pager to the same index, for example tapping the second tab shows
		// the cover-shift fragment at index 1.
		vp.setCurrentItem(position);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEvent();
	}
}
