/*
 * Shows a paged list of sign-in/sign-out records fetched from the server, with pull-down to reload
 * from page 1 and pull-up to fetch the next page. Both gestures funnel into getSignInOutList,
 * whose callback appends converted records to the shared signInOuts list that backs both the
 * adapter and item clicks. refreshData clears that list first, so appended pages always build on
 * either an empty list or the pages already shown. A header button opens the record screen and is
 * visible only to users listed on a locally stored menu entry. Tapping a row passes that record to
 * the detail screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInOutAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @title 签到签退
 * 
 */
public class SignInOutActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView>, AdapterView.OnItemClickListener {
	private RelativeLayout rl_back;
	private NoScrollListView lv_signinout;
	private SignInOutAdapter adapter;
	/**
	 * Backs both the adapter and onItemClick, so list positions map directly to indexes here; each
	 * response appends to it rather than replacing it.
	 */
	private List<SignInOut> signInOuts = new ArrayList<SignInOut>();
	/**
	 * Current page, starting at 1; loadMoreData raises it, refreshData resets it and onFail rolls
	 * it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private View empty_view;
	private PullToRefreshScrollView mSwipeRefreshLayout;
	private RelativeLayout rl_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signinout);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		rl_count.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		lv_signinout.setOnItemClickListener(this);
	}

	private void initData() {
		hideManage();
		getSignInOutList(pageIndex, pageSize);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout);
		rl_count = (RelativeLayout) findViewById(R.id.right_layout);
		mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
		// BOTH enables pull-down from the header and pull-up from the footer, which onRefresh
		// tells apart.
		mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		lv_signinout = (NoScrollListView) findViewById(R.id.lv_signinout);
		adapter = new SignInOutAdapter(this, signInOuts);
		lv_signinout.setAdapter(adapter);
		empty_view = findViewById(R.id.empty_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_layout:
			startActivity(new Intent(SignInOutActivity.this, SignInOutRecordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏跳转考勤管理的按钮
	 */
	private void hideManage() {
		DbManager xdb = MyApplication.xdb;
		try {
			// Scans every stored menu and keeps the first whose module name matches; if none
			// matches, the count button is hidden. Database errors are only printed, which leaves
			// the button's layout visibility as it is.
			List<Menu> menus = xdb.findAll(Menu.class);
			Menu mKQMenu = null;
			for (Menu menu : menus) {
				if ("考勤管理".equals(menu.moduleName)) {
					mKQMenu = menu;
					break;
				}
			}
			// Wrapping both sides in commas makes it a whole-id match: for a list "3,15" and user
			// id "5", ",3,15," does not contain ",5,", whereas a plain contains check on "3,15"
			// would match.
			if (mKQMenu != null) {
				// Shown only when the stored user id is one of the ids in that menu's comma-separated userId list.
				if (("," + mKQMenu.userId + ",").contains("," + SpUtils.readStringValue(SignInOutActivity.this, "user_id") + ",")) {
					rl_count.setVisibility(View.VISIBLE);
				} else {
					rl_count.setVisibility(View.GONE);
				}
			} else {
				rl_count.setVisibility(View.GONE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String timeLabel = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		if (refreshView.isShownHeader()) {// 顶部正在刷新
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + timeLabel);
			Log.i("===== ", "下拉加载数据");
			refreshData();
		}

		if (refreshView.isShownFooter()) {// 底部正在刷新
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + timeLabel);
			Log.i("===== ", "上拉加载数据");
			loadMoreData();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Clearing before the request is needed because onResponse appends; without it page 1
		// would be added after the rows already shown.
		signInOuts.clear();
		adapter.setDatas(signInOuts);
		pageIndex = 1;
		getSignInOutList(pageIndex, pageSize);
	}

	/**
	 * 加载更多
	 */
	public void loadMoreData() {
		// Advanced before the request so the field matches the page in flight; onFail undoes it if
		// that page fails.
		pageIndex++;
		getSignInOutList(pageIndex, pageSize);
	}

	/**
	 * 获取签到列表
	 * 
	 * @param pageIndex 页码
	 * @param pageSize 每页条数
	 */
	private void getSignInOutList(final int pageIndex, final int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		// 日志中不输出token
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		Log.i("==========map ", new Gson().toJson(logParams));
		XutilsHttp.get(this, GlobalUrl.SIGNIN_OUT_LIST_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// Ends the pull animation on success as on failure, so the control can be pulled
				// again.
				mSwipeRefreshLayout.onRefreshComplete();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty rst adds nothing; the empty view then appears only if no
						// earlier page had rows either.
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst mRst : model.rst) {
								SignInOut signInOut = new SignInOut();
								signInOut.time = mRst.create_time;
								signInOut.remark = mRst.remark;
								signInOut.lat = mRst.latitude;
								signInOut.lon = mRst.longitude;
								signInOut.imgs = mRst.image;
								signInOut.area = mRst.address;
								signInOuts.add(signInOut);
							}
						}
						if (signInOuts.size() > 0) {
							lv_signinout.setVisibility(View.VISIBLE);
							empty_view.setVisibility(View.GONE);
							adapter.setDatas(signInOuts);
						} else {
							lv_signinout.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				mSwipeRefreshLayout.onRefreshComplete();
				// Rolls back only a failed later page that is still current. If page 3 fails,
				// pageIndex returns to 2, so the next pull-up asks for page 3 again. If a refresh
				// has since reset it to 1, the reset is kept. Page 1 is never decremented.
				if (pageIndex > 1 && pageIndex == SignInOutActivity.this.pageIndex) {
					SignInOutActivity.this.pageIndex = pageIndex - 1;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SignInOutActivity.this, SignInOutDetailActivity.class);
		// The position indexes signInOuts directly; the record travels as a parcelable under
		// "signInOut", the key the detail screen reads.
		intent.putExtra("signInOut", signInOuts.get(position));
		startActivity(intent);
	}
}
