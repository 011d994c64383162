/*
 * Lists campus network safety records page by page inside a pull-to-refresh scroll view, grouped
 * by creation time. getNetSafeList fetches one page with the stored token and maps each Rst into a
 * CampusNetSafeChildren. It groups that page through sortCampusNetSafeGroup and appends the groups
 * to campusNetSafeGroups, which the adapter shows; the empty view takes the list's place when no
 * groups are held. Pulling down calls refreshData, which clears the list and restarts at page 1,
 * and pulling up calls loadMoreData, which advances the shared pageIndex. An EventEntity of type
 * 81 also triggers refreshData, and the add button opens CampusNetSafeAddActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.CampusNetSafeGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusNetSafeChildren;
import com.Garmelix.EZhiXue.bean.CampusNetSafeGroup;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 校园网安全
 */
public class BTCampusNetSafeUnit extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private RelativeLayout rl_back;
	private View empty_view;
	private NoScrollRecyclerView rv_campusnetsafe;
	private Button btn_add;
	/**
	 * Groups from every loaded page in load order; only refreshData empties it.
	 */
	private List<CampusNetSafeGroup> campusNetSafeGroups = new ArrayList<>();
	private CampusNetSafeGroupAdapter adapter;
	private PullToRefreshScrollView mSwipeRefreshLayout;
	/**
	 * Page last requested, starting at 1. loadMoreData raises it, refreshData resets it, and
	 * onFail steps it back when a later page fails.
	 */
	private int pageIndex = 1;
	/**
	 * Fixed page size sent with every request.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campusnetsafe);
		initView();
		initData();
		initListener();
		// Paired with unregistEvent in onDestroy; onMessageEvent listens for type 81.
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	private void initData() {
		// Loads the first page on open, so pageIndex stays 1.
		getNetSafeList(pageIndex, pageSize);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
		// BOTH enables the header pull for refresh and the footer pull for load more, which
		// onRefresh tells apart.
		mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		rv_campusnetsafe = (NoScrollRecyclerView) findViewById(R.id.rv_campusnetsafe);
		rv_campusnetsafe.setHasFixedSize(true);
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_campusnetsafe.setLayoutManager(layoutManager);
		// Nested scrolling is off so that the list does not scroll on its own inside the
		// pull-to-refresh scroll view.
		rv_campusnetsafe.setNestedScrollingEnabled(false);
		adapter = new CampusNetSafeGroupAdapter(this, campusNetSafeGroups);
		rv_campusnetsafe.setAdapter(adapter);
		empty_view = findViewById(R.id.empty_view);
		btn_add = (Button) findViewById(R.id.btn_add);
		empty_view = findViewById(R.id.empty_view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_layout_back:
				finish();
				break;
			case R.id.btn_add:
				startActivity(new Intent(this, CampusNetSafeAddActivity.class));
				break;
		}
	}


	/**
	 * 校园网安全列表
	 */
	private void getNetSafeList(final int currentPageIndex, int currentPageSize) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		// Numbers are sent as strings, so page 2 with size 10 goes out as "2" and "10".
		params.put("pageIndex", currentPageIndex + "");
		params.put("pageSize", currentPageSize + "");
		XutilsHttp.get(this, GlobalUrl.NET_SAFE_LIST_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// The refresh indicator is stopped on every reply, whether or not the page has
				// data.
				mSwipeRefreshLayout.onRefreshComplete();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty page adds no groups; the empty-view state still follows the loaded groups.
						if ((model.rst != null) && (model.rst.size() > 0)) {
							List<CampusNetSafeChildren> campusNetSafeChildrens = new ArrayList<>();
							for (Rst rst : model.rst) {
								CampusNetSafeChildren campusNetSafeChildren = new CampusNetSafeChildren();
								campusNetSafeChildren.is_exception = rst.is_exception;
								campusNetSafeChildren.exception_typeName = rst.exception_typeName;
								campusNetSafeChildren.handle_programmeName = rst.handle_programmeName;
								campusNetSafeChildren.handle_programme = rst.handle_programme;
								campusNetSafeChildren.handle_resultName = rst.handle_resultName;
								campusNetSafeChildren.exception_num = rst.exception_num;
								campusNetSafeChildren.create_time = rst.create_time;
								campusNetSafeChildren.remark = rst.remark;
								campusNetSafeChildren.over_time = rst.over_time;
								campusNetSafeChildren.exception_type = rst.exception_type;
								campusNetSafeChildren.programme_remark = rst.programme_remark;
								campusNetSafeChildrens.add(campusNetSafeChildren);
							}
							if (campusNetSafeChildrens.size() > 0) {
								// Grouping is done per page, so records sharing a create_time that
								// arrive on two pages end up in two separate groups.
								campusNetSafeGroups.addAll(sortCampusNetSafeGroup(campusNetSafeChildrens));
							}
						}
						// The adapter is handed the whole accumulated list each time, not just the
						// new page.
						adapter.setDatas(campusNetSafeGroups);
						// An empty page 3 keeps pages 1 and 2 on screen, while an empty first page
						// after a refresh shows the empty view.
						if (campusNetSafeGroups.size() > 0) {
							rv_campusnetsafe.setVisibility(View.VISIBLE);
							empty_view.setVisibility(View.GONE);
						}else {
							rv_campusnetsafe.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				// A failed request stops the indicator and lets the same page be asked for again;
				// the list is left as it was.
				mSwipeRefreshLayout.onRefreshComplete();
				// The pageIndex match stops a failed older request from stepping back a counter
				// that a refresh or another load has since changed, and page 1 is never stepped
				// back. If page 3 fails while pageIndex is still 3, pageIndex becomes 2 and the
				// next pull-up asks for page 3 again.
				if (currentPageIndex > 1 && pageIndex == currentPageIndex) {
					pageIndex--;
				}
			}
		});
	}

	/**
	 * 根据创建时间分组校园网安全日志
	 *
	 * @param campusNetSafeChildrens 需要分组的校园安全内容集合
	 * @return 返回校园安全分组列表
	 */
	private List<CampusNetSafeGroup> sortCampusNetSafeGroup(List<CampusNetSafeChildren> campusNetSafeChildrens) {
		// Records are keyed by their raw create_time value, so only identical timestamps share a
		// group.
		Map<String, List<CampusNetSafeChildren>> campusNetSafeMaps = CommonUtils.group(campusNetSafeChildrens, new CommonUtils.GroupBy<String>() {
			@Override
			public String groupby(Object o) {
				CampusNetSafeChildren member = (CampusNetSafeChildren) o;
				return member.create_time;
			}
		});
		List<CampusNetSafeGroup> campusNetSafeGroupLists = new ArrayList<>();
		// Group order follows the key order of the map that CommonUtils.group returns.
		for (String date : campusNetSafeMaps.keySet()) {
			CampusNetSafeGroup group = new CampusNetSafeGroup();
			// The timestamp key is turned into a header formatted down to the minute.
			group.date = TimeUtils.timeStamp2Date(date, "yyyy-MM-dd HH:mm");
			// A group's exception flag and over_time come from its first record only.
			group.is_exception = campusNetSafeMaps.get(date).get(0).is_exception;
			group.over_time = campusNetSafeMaps.get(date).get(0).over_time;
			group.campusNetSafeChildren = campusNetSafeMaps.get(date);
			campusNetSafeGroupLists.add(group);
		}
		return campusNetSafeGroupLists;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Current time as an abbreviated date and time, used as the last refresh or last load
		// label.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 下拉刷新操作
		if (refreshView.isShownHeader()) {
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
			Log.i("===== ", "下拉加载数据");
			// Reloads from page 1 and discards the groups loaded so far.
			refreshData();
		}
		// 上拉加载操作
		if (refreshView.isShownFooter()) {
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
			Log.i("===== ", "上拉加载数据");
			// Asks for the next page, whose groups are appended to the list.
			loadMoreData();
		}
	}

	/**
	 * 下拉刷新数据
	 */
	public void refreshData() {
		// The list is cleared and the adapter notified before the request, so old rows disappear
		// while page 1 loads; if that request fails, the list stays empty.
		campusNetSafeGroups.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		getNetSafeList(pageIndex, pageSize);
	}


	/**
	 * 上拉加载更多数据
	 */
	public void loadMoreData() {
		// Incremented before the request; onFail steps it back if that page fails.
		pageIndex++;
		getNetSafeList(pageIndex, pageSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEvent();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventEntity event) {
		int type = event.getType();
		// Type 81 reloads the list from page 1, and other types are ignored here.
		if (type == 81) {
			refreshData();
		}
	}
}
