/*
 * Shows a paged list of goods purchase requests fetched from the server. Pulling down reloads from
 * page 1, and pulling up appends the next page. Each response is turned into Goods objects that
 * are appended to goodses, which the adapter displays; if the list ends up empty, an empty view
 * replaces it. Tapping a row opens the detail screen, and the title-bar buttons open the analysis
 * and add screens. An event of type 50, posted by the add screen after a successful submit,
 * triggers a full reload.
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
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.GoodsAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Goods;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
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

public class GoodsPurchaseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, GoodsAdapter.OnRecyclerViewItemClickListener {

	private RelativeLayout rl_back;
	private RelativeLayout rl_nalyse;
	
	private TextView tv_title;
	
	private PullToRefreshScrollView mSwipeRefreshLayout;
	private NoScrollRecyclerView rv_gp;
	private GoodsAdapter adapter;
	private Button btn_add;
	private View empty_view;

	/**
	 * The adapter is built over this list and every fetch appends to it. refreshData must
	 * therefore clear it before requesting page 1.
	 */
	private List<Goods> goodses = new ArrayList<Goods>();
	
	/**
	 * Page numbers start at 1. loadMoreData advances pageIndex before each request, and
	 * refreshData resets it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodspurchase);
		initView();
		initData();
		initListener();
		registEvent();
	}
	
	private void initListener() {
		rl_back.setOnClickListener(this);
		rl_nalyse.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		adapter.setOnItemClickListener(this);
	}

	private void initData() {
		tv_title.setText("物品采购");
		// The analysis button is shown only when the stored "flag" value is exactly "1". A missing
		// or different value hides it.
		if ("1".equals(SpUtils.readStringValue(this, "flag"))) {
			rl_nalyse.setVisibility(View.VISIBLE);
		} else {
			rl_nalyse.setVisibility(View.GONE);
		}
		getGoodsPurchaseList(pageIndex, pageSize);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		rl_nalyse = (RelativeLayout) findViewById(R.id.right_layout);
		tv_title = (TextView) findViewById(R.id.titleName);
		btn_add = (Button) findViewById(R.id.btn_add);
		
		mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
		// BOTH turns on the header pull (reload) and the footer pull (load more), which onRefresh
		// tells apart.
		mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		rv_gp = (NoScrollRecyclerView) findViewById(R.id.rv_gp);
		rv_gp.setHasFixedSize(true);
		FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_gp.setLayoutManager(manager);
		rv_gp.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		// Nested scrolling is off so that the enclosing pull-to-refresh scroll view does the
		// scrolling.
		rv_gp.setNestedScrollingEnabled(false);
		adapter = new GoodsAdapter(this, goodses);
		rv_gp.setAdapter(adapter);
		empty_view = findViewById(R.id.empty_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout_back:
			finish();
			break;
		case R.id.right_layout:
			startActivity(new Intent(this, GoodsPurchaseAnalyseActivity.class));
			break;
		case R.id.btn_add:
			startActivity(new Intent(this, GoodsPurchaseAddActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// This timestamp becomes the last-updated or last-loaded label for whichever end was
		// pulled.
		String date = DateUtils.formatDateTime(this, System.currentTimeMillis(),  
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
        if (refreshView.isShownHeader()) {  
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + date);  
    		Log.i("===== ", "下拉加载数据");
            refreshData();
        }  
        if (refreshView.isShownFooter()) {  
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + date);  
    		Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }  
	}
	
	public void refreshData() {
		// Clearing first means the page-1 response replaces the rows already shown instead of
		// duplicating them.
		goodses.clear();
		pageIndex = 1;
		getGoodsPurchaseList(pageIndex, pageSize);
	}

	public void loadMoreData() {
		// Example: after refreshData, pageIndex is 1. Two pull-ups then send pageIndex 2 and then
		// 3, each with pageSize 10, appending rows 11 to 30.
		pageIndex++;
		getGoodsPurchaseList(pageIndex, pageSize);
	}
	
	/**
	 * The parameters shadow the fields. The request sends the token saved in preferences plus the
	 * page numbers as strings, for example pageIndex "2" and pageSize "10".
	 */
	private void getGoodsPurchaseList(int pageIndex, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		map.put("pageIndex", "" + pageIndex);
		map.put("pageSize", "" + pageSize);
		
		XutilsHttp.get(this, GlobalUrl.GOODS_PURCHASE_LIST_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(final Model model) {
				// Stops the pull spinner whether or not any rows came back.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.onRefreshComplete();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null or empty rst adds nothing, so on a page past the end the list
						// keeps its earlier rows.
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst rst : model.rst) {
								Goods goods = new Goods();
								goods.goods_name = rst.goods_name;
								goods.goods_code = rst.goods_code;
								goods.goods_purpose = rst.goods_purpose;
								// The response fields state and remark are stored as status and
								// goods_remark.
								goods.status = rst.state;
								goods.apply_time = rst.apply_time;
								goods.goods_num = rst.goods_num;
								goods.goods_price = rst.goods_price;
								goods.goods_remark = rst.remark;
								goodses.add(goods);
							}
						}
						// Visibility depends on the accumulated list, not on this response alone.
						if (goodses.size() > 0) {
							rv_gp.setVisibility(View.VISIBLE);
							empty_view.setVisibility(View.GONE);
							adapter.setDatas(goodses);
						} else {
							rv_gp.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			
			@Override
			public void onFail(Throwable error, boolean isOnCallback) {
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.onRefreshComplete();
				}
			}
		});
		
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, GoodsPurchaseDetailActivity.class);
		// position indexes goodses directly. The adapter was given this same list, so the two stay
		// aligned.
		intent.putExtra("goods", goodses.get(position));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters to match registEvent in onCreate, so the destroyed screen stops receiving
		// events.
		unregistEvent();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onMessageEvent(EventEntity messageEvent) {
		// Type 50 is the event the add screen posts after a successful submit; it reloads the list
		// from page 1.
		if (messageEvent.getType() == 50) {
			refreshData();
		}
	}
	
}
