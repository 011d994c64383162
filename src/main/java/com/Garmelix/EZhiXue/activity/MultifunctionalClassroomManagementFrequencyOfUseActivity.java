/*
 * Shows a pageable list of multifunctional-classroom usage-frequency rows inside a pull-to-refresh
 * scroll view that responds to pulls at both ends. onCreate sets up the views, loads page 1, and
 * then attaches the listeners. A pull from the top clears the shared frequencies list and reloads
 * from page 1; a pull from the bottom advances pageIndex and appends. Every load goes through
 * getFrequencyOfUse, which logs the page parameters as JSON, appends ten default rows to the list
 * and hands the list to the adapter, all synchronously on the calling thread.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementFrequencyAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementFrequency;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 多功能教室使用频率
 */

public class MultifunctionalClassroomManagementFrequencyOfUseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_frequency;
    private View empty_view;
    private MultifunctionalClassroomManagementFrequencyAdapter adapter;
    /**
     * The adapter is given this same list at creation. It grows by ten rows on every load and is
     * emptied only by refreshData.
     */
    private List<MultifunctionalClassroomManagementFrequency> frequencies = new ArrayList<>();
    /**
     * The page number is 1-based. refreshData resets it to 1 and loadMoreData increments it before
     * loading, so after two bottom pulls it is 3 and the list holds 30 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementfrequencyofuse);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getFrequencyOfUse(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH allows pulling at the top and at the bottom. Either pull calls onRefresh, which
        // tells the two apart through isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_frequency = (NoScrollRecyclerView) findViewById(R.id.rv_frequency);
        FullyLinearLayoutManager flmFrequency = new FullyLinearLayoutManager(this);
        flmFrequency.setOrientation(LinearLayoutManager.VERTICAL);
        rv_frequency.setLayoutManager(flmFrequency);
        // Switching nested scrolling off keeps the RecyclerView from taking part in nested
        // scrolling, so it does not scroll on its own.
        rv_frequency.setNestedScrollingEnabled(false);
        // The adapter shares the frequencies list itself, so later changes to that list are what
        // it displays once setDatas is called.
        adapter = new MultifunctionalClassroomManagementFrequencyAdapter(this, frequencies);
        rv_frequency.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Formatted once per pull, with date and time shown and names abbreviated, for the top or
        // bottom last-updated label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新操作
        if (refreshView.isShownHeader()) {
            // 设置下拉刷新的label
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            // 显示最后一次的刷新时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        /*
          上拉加载操作 */
        if (refreshView.isShownFooter()) {
            // 设置上拉刷新的label
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            // 显示最后一次的加载时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // Runs after either branch. Because getFrequencyOfUse fills the list synchronously, the
        // new rows are already in the adapter when the indicator closes.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    /**
     *  刷新数据
     */
    public void refreshData() {
        // Clearing before resetting the page stops page 1 from being appended after the old rows,
        // which would give 20 rows instead of 10.
        frequencies.clear();
        pageIndex = 1;
        getFrequencyOfUse(pageIndex, pageSize);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        pageIndex++;
        getFrequencyOfUse(pageIndex, pageSize);
    }

    /**
     * 获取使用频率列表
     */
    private void getFrequencyOfUse(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        // The page map is serialized with Gson, e.g. pageIndex 2 and pageSize 10 become a JSON
        // object holding the strings "2" and "10".
        String bodyJson = new Gson().toJson(params);
        Log.i("======= ", bodyJson);

        // Adds ten new default rows on each call, whatever pageIndex is. Counting from the last
        // refresh, the list length is therefore pageIndex times ten.
        for (int i = 0; i < 10; i++) {
            MultifunctionalClassroomManagementFrequency classroomManagementFrequency = new MultifunctionalClassroomManagementFrequency();
            frequencies.add(classroomManagementFrequency);
        }

        // The whole list is passed again, so the adapter receives both old and newly appended
        // rows.
        adapter.setDatas(frequencies);
    }

}
