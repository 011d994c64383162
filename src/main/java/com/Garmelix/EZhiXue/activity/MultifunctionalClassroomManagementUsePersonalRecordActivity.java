/*
 * Lists the classrooms the user has used, paged in a pull-to-refresh scroll view, and opens a
 * detail screen when a row is tapped. onCreate builds the views, loads page 1, wires the back
 * button, refresh and item listeners, and registers for events, which onDestroy undoes. Pull-down
 * clears the list and reloads page 1, and pull-up raises pageIndex and loads again. Both go
 * through getMyUseMultifunctionalClassrooms, which appends to the list the adapter holds.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUseClassroomAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultifunctionalClassroomManagementUsePersonalRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, MultifunctionalClassroomManagementUseClassroomAdapter.OnItemListener {

    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_multifunctionalClassroom;
    private MultifunctionalClassroomManagementUseClassroomAdapter adapter;
    /**
     * Backing list shared with the adapter from construction; it is only cleared in refreshData
     * and otherwise only grows.
     */
    private List<MultifunctionalClassroom> multifunctionalClassrooms = new ArrayList<>();

    /**
     * pageIndex starts at 1 and counts the pages loaded; pageSize goes into each request as the
     * page length.
     */
    private int pageIndex = 1, pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementusepersonalrecord);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy, so the registration lasts exactly as long as the
        // activity.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter must exist before this line, which is why initView runs first in onCreate.
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        getMyUseMultifunctionalClassrooms(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the pull-down header and the pull-up footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_multifunctionalClassroom = (NoScrollRecyclerView) findViewById(R.id.rv_multifunctionalClassroom);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_multifunctionalClassroom.setLayoutManager(layoutManager);
        // With nested scrolling off, the outer refresh scroll view scrolls the whole list.
        rv_multifunctionalClassroom.setNestedScrollingEnabled(false);
        adapter = new MultifunctionalClassroomManagementUseClassroomAdapter(this, multifunctionalClassrooms);
        rv_multifunctionalClassroom.setAdapter(adapter);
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
        // The load returns only after the adapter has the new rows, so the indicator is closed at
        // once.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    public void refreshData() {
        // Clearing before the reload stops page 1 from stacking on the old rows: 30 rows drop back
        // to 10.
        multifunctionalClassrooms.clear();
        pageIndex = 1;
        getMyUseMultifunctionalClassrooms(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Raised before the load, so after one pull-up pageIndex is 2 and the list holds 20 rows,
        // ten per call.
        pageIndex++;
        getMyUseMultifunctionalClassrooms(pageIndex, pageSize);
    }

    /*获取我使用的多功能教室列表*/
    private void getMyUseMultifunctionalClassrooms(int pageIndex, int pageSize) {

        // Page values are stored as strings because the map is String to String.
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        Log.i("======= ", jsonStr);

        // Each call appends ten classrooms named "computer room" plus 0 to 9, all with the same
        // equipment text, whatever pageIndex and pageSize are.
        for (int i = 0; i < 10; i++) {
            MultifunctionalClassroom classroom = new MultifunctionalClassroom();
            classroom.roomName = "机房" + i;
            classroom.equipment = "电脑 投影仪 电脑 投影仪 平板 电脑 投影仪 平板";
            multifunctionalClassrooms.add(classroom);
        }

        // The same list object is passed again, so the adapter shows every row appended so far.
        adapter.setDatas(multifunctionalClassrooms);
    }

    @Override
    public void onItemClick(MultifunctionalClassroomManagementUseClassroomAdapter.MyViewHolder holder, int pos) {
        // Every row opens the same detail screen with flag "1"; the holder and position are not
        // used.
        startActivity(new Intent(this, MultifunctionalClassroomManagementUseClassroomDetailActivity.class).putExtra("flag", "1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
