/*
 * Shows a paged list of records fetched from the server, where pulling down reloads page 1 and
 * pulling up asks for the next page. onRefresh picks refreshData or loadMoreData, which set the
 * shared pageIndex field and call getInspectList. Its callback clears the shared inspects list
 * when page 1 arrives, appends the returned rows and hands the list to the adapter. A failed
 * request for a later page rolls pageIndex back. Tapping a row opens a detail screen, and an event
 * of type 1, which InspectAddActivity posts after a successful submit, triggers a reload.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.InspectAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, InspectAdapter.OnRecyclerViewItemClickListener {

    private RecyclerView rv_inspect;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    private InspectAdapter adapter;

    /**
     * The same list object is given to the adapter in initView and is then changed in place, so
     * the screen and this field always refer to one collection.
     */
    private List<Rst> inspects = new ArrayList<>();
    /**
     * Holds the 1-based page of the latest request. loadMoreData raises it before asking, and
     * onFail lowers it again when that page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect);
        // initView must run first, because initData's request callback and initListener both use
        // the adapter and the refresh view that it creates.
        initView();
        initData();
        initListener();
        // Registration lets onMessageEvent receive events, and onDestroy undoes it.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("晨检");
        getInspectList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the header and the footer, so onRefresh can be reached by pulling down or
        // by pulling up.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_inspect = (RecyclerView) findViewById(R.id.rv_inspect);
        rv_inspect.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_inspect.setLayoutManager(layoutManager);
        rv_inspect.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        // The RecyclerView sits inside the pull-to-refresh scroll view, so turning off nested
        // scrolling leaves scrolling to the outer view.
        rv_inspect.setNestedScrollingEnabled(false);

        adapter = new InspectAdapter(this, inspects);
        rv_inspect.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                // A successful submit on that screen posts an event of type 1, which reloads this
                // list through onMessageEvent.
                startActivity(new Intent(this, InspectAddActivity.class));
                break;
        }
    }

    /**
     * 刷新与加载数据
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 更新时间
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The header and footer checks are separate ifs, and each one sets its own labels before
        // starting its own request.
        if (refreshView.isShownHeader()) {
            // 显示下拉刷新
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            // The timestamp formatted above becomes the last-updated text under the header.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {

            // 显示上拉加载
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" +
                    label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        // The list is cleared when page 1 arrives, so page 1 replaces the old rows rather than
        // being appended after them.
        pageIndex = 1;
        getInspectList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        pageIndex++;
        getInspectList(pageIndex, pageSize);
    }


    /**
     * The pageIndex parameter hides the field and is final, so the callbacks compare the page that
     * was requested against the field as it stands when the reply arrives. The token is read from
     * shared preferences on each request, and both page numbers are sent as decimal strings.
     */
    private void getInspectList(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.INSPECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model inspectList) {
                // Stopping the refresh animation first means it ends whatever the reply contains.
                mSwipeRefreshLayout.onRefreshComplete();
                // This checks the requested page, not the field. A page-1 reply clears the list
                // even when its rst is null, which leaves the list empty.
                if (pageIndex == 1) {
                    inspects.clear();
                    adapter.notifyDataSetChanged();
                }
                // A null rst appends nothing to the list.
                if (inspectList.rst != null) {
                    inspects.addAll(inspectList.rst);
                    // The adapter is handed the same list reference after each append.
                    adapter.setDatas(inspects);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only if the failed page was after page 1 and no later refresh or load
                // has changed the field. For example, if the field is 3 and the request for page 3
                // fails, the field drops to 2, so the next pull-up asks for page 3 again. If a
                // refresh had already set the field to 1, it stays 1.
                if (pageIndex > 1 && InspectActivity.this.pageIndex == pageIndex) {
                    InspectActivity.this.pageIndex = pageIndex - 1;
                }
            }

        });
    }

    @Override
    public void onItemClick(View view, Rst rst) {
        // The record's id goes in the "linked_id" extra and a fixed "2" goes in "pageSign".
        Intent intent = new Intent(this, BTInspecytDetailUnit.class);
        intent.putExtra("linked_id", rst.id);
        intent.putExtra("pageSign", "2");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Only type 1 is handled here, and it reloads page 1. Every event is passed to super
        // first.
        switch (event.getType()) {
            case 1:
                refreshData();
                break;
        }
    }
}
