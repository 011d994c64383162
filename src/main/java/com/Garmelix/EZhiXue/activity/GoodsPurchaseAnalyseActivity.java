/*
 * Shows purchase statistics as three swipeable tabs, each a GoodsPurchaseFragment created with a
 * status code. initData must run before initView, because the pager adapter is built over the
 * fragment and title lists, which are paired by position. The sliding tab strip is bound to the
 * pager, and tapping a tab moves the pager to the same page.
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
import com.Garmelix.EZhiXue.fragment.GoodsPurchaseFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsPurchaseAnalyseActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener{
	private RelativeLayout rl_back;
	private TextView tv_title;

	private SlidingTabLayout tl;
	private ViewPager vp;
	private ViewPagerFragmentAdapter adapter;
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodspurchasenalyse);
		initData();
		initView();
		initListener();
	}
	
	private void initListener() {
		rl_back.setOnClickListener(this);
	}

	private void initData() {
		titles.add("待审核");
		titles.add("已通过");
		titles.add("未通过");
		
		// Status codes "0", "1" and "2" go with the pending, approved and rejected titles at the
		// same positions.
		fragments.add(GoodsPurchaseFragment.newInstance("0"));
		fragments.add(GoodsPurchaseFragment.newInstance("1"));
		fragments.add(GoodsPurchaseFragment.newInstance("2"));
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		findViewById(R.id.right_layout_add).setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_title.setText("采购统计");
		
		vp = (ViewPager) findViewById(R.id.viewPager);
		// The adapter receives the filled lists; building it before initData would leave the pager
		// without pages.
		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
		vp.setAdapter(adapter);
		
		tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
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
		// Keeps the pager on the tapped tab.
		vp.setCurrentItem(position);
	}

	/**
	 * Reselecting the current tab does nothing.
	 */
	@Override
	public void onTabReselect(int position) {
		
	}

}
