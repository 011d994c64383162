/*
 * Shows a paged list of classroom usage records inside a pull-to-refresh scroll view. onCreate
 * builds the views, loads the first page and then wires the listeners. Pull-down resets to page 1
 * and pull-up moves to the next page, and both end in getFeedbackList, which appends records to
 * the shared uses list and hands that list to the adapter. pageIndex and uses are the state these
 * methods share, so a reset must clear the list before the page is loaded again.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUseClassroomRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementUse;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultifunctionalClassroomManagementUseClassroomDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener {

    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_feedback;
    private MultifunctionalClassroomManagementUseClassroomRecordAdapter adapter;
    /**
     * Backing list given to the adapter when it is built; records are only appended to it, apart
     * from the clear in refreshData.
     */
    private List<MultifunctionalClassroomManagementUse> uses = new ArrayList<>();

    /**
     * pageIndex starts at 1 and counts the pages loaded so far; pageSize goes into each request as
     * the page length.
     */
    private int pageIndex = 1, pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementuseclassroomdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getFeedbackList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the pull-down header and the pull-up footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_feedback = (NoScrollRecyclerView) findViewById(R.id.rv_feedback);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_feedback.setLayoutManager(layoutManager);
        // The list sits inside the refresh scroll view, and with nested scrolling off the outer
        // view scrolls the list as a whole.
        rv_feedback.setNestedScrollingEnabled(false);
        adapter = new MultifunctionalClassroomManagementUseClassroomRecordAdapter(this, uses);
        rv_feedback.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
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
    public void onRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // A pull-down sets the header labels to "refreshing", "pull to refresh" and "release to
        // start refreshing", stamps the current date and time, then reloads from page 1.
        if (refreshView.isShownHeader()) {
            // Do work to refresh the list here.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");

            refreshData();
        }
        // A pull-up sets the matching "loading" labels and appends the next page.
        if (refreshView.isShownFooter()) {
            // Do work to load more data.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");

            loadMoreData();
        }
        // getFeedbackList returns only after the adapter has the new records, so the refresh
        // indicator can be closed straight away.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    public void refreshData() {
        // Clearing first keeps page 1 from landing on top of the old rows: with 15 rows loaded, a
        // refresh leaves 5.
        uses.clear();
        pageIndex = 1;
        getFeedbackList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Raised before the load, so after two pull-ups pageIndex is 3 and the list holds 15 rows,
        // five per call.
        pageIndex++;
        getFeedbackList(pageIndex, pageSize);
    }

    /*获取意见反馈列表*/
    private void getFeedbackList(int pageIndex, int pageSize) {

        // Page values are stored as strings because the map is String to String.
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        Log.i("======= ", jsonStr);
        // token is added after logging so it never reaches the log
        params.put("token", SpUtils.readStringValue(this, "token"));

        // Each call appends five records with flag "2" and a comma-separated enclosure string of
        // four image addresses, whatever pageIndex and pageSize are.
        for (int i = 0; i < 5; i++) {
            MultifunctionalClassroomManagementUse use = new MultifunctionalClassroomManagementUse();
            use.flag = "2";
            use.enclosure = "http://img95.699pic.com/photo/50099/7851.jpg_wh300.jpg,http://img95.699pic.com/photo/50111/5831.jpg_wh300.jpg,http://img95.699pic.com/photo/50111/5113.jpg_wh300.jpg,http://img95.699pic.com/photo/50111/5898.jpg_wh300.jpg";
            uses.add(use);
        }

        // The same list object is passed again, so the adapter shows every record added so far.
        adapter.setDatas(uses);
    }
}
