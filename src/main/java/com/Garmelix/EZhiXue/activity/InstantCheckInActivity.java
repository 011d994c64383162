/*
 * Shows a pull-to-refresh list whose data source makes blank InstantCheckIn objects locally
 * instead of asking a server, twenty per call whatever page is asked for. Pulling down clears the
 * list and refills it, while pulling up raises pageIndex and appends twenty more. Because filling
 * happens at once, onRefresh ends the refresh animation itself. Tapping a row opens the detail
 * screen with no extras, and the add button opens the entry screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.InstantCheckInAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.InstantCheckIn;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class InstantCheckInActivity extends BaseActivity implements View.OnClickListener, InstantCheckInAdapter.OnRecyclerViewItemClickListener, PullToRefreshBase.OnRefreshListener {

    private LinearLayout ll_back, ll_add;

    private NoScrollRecyclerView rv_instantCheckIn;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    private InstantCheckInAdapter adapter;

    /**
     * The adapter is built with this same list, which is cleared and appended in place.
     */
    private List<InstantCheckIn> instantCheckIns = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instantcheckin);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        getInstantCheckInList(pageIndex, pageSize);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_instantCheckIn = (NoScrollRecyclerView) findViewById(R.id.rv_instantCheckIn);
        rv_instantCheckIn.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_instantCheckIn.setLayoutManager(layoutManager);
        rv_instantCheckIn.setNestedScrollingEnabled(false);

        adapter = new InstantCheckInAdapter(this, instantCheckIns);
        rv_instantCheckIn.setAdapter(adapter);
        // ll_add is found after the adapter is built, but before initListener sets its click
        // listener.
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_add:
                startActivity(new Intent(this, InstantCheckInAddActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position is not used, so every row opens the same detail screen with no data
        // attached.
        startActivity(new Intent(this, InstantCheckInDetailActivity.class));
    }

    /**
     * 刷新与加载数据
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        if (refreshView.isShownHeader()) {

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" +
                    label);

            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // The list has already been filled by the time this runs, so the animation can stop right
        // away.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    public void refreshData() {
        // Clearing before the refill makes a refresh replace the rows. For example, after two
        // loads the list holds 40, and a refresh brings it back to 20.
        instantCheckIns.clear();
        pageIndex = 1;
        getInstantCheckInList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The new page number is passed on but not used, so each pull-up just adds twenty more
        // rows.
        pageIndex++;
        getInstantCheckInList(pageIndex, pageSize);
    }


    // Fills the list with placeholder entries; the paging arguments are not used yet
    private void getInstantCheckInList(int pageIndex, int pageSize) {
        // The list grows by 20 per call since the last refresh: 20 at start, and 60 after two
        // pull-ups.
        for (int i = 0; i < 20; i++) {
            instantCheckIns.add(new InstantCheckIn());
        }
        // The adapter receives the same list reference after each fill.
        adapter.setDatas(instantCheckIns);
    }


}
