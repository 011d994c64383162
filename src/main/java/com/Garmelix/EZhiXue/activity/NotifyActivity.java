/*
 * Shows campus notices as a paged list inside a pull-to-refresh scroll view. Pulling down reloads
 * page 1 and pulling up asks for the next page; each response is added to the shared notifies list
 * that backs the adapter. A generation counter saved when each request is sent lets a refresh
 * discard responses to earlier requests, and a failed load-more rolls pageIndex back. Tapping a
 * row opens the detail screen with the row's id, and an event of type 11 triggers a refresh.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.NotifyAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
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

/**
 * 校园通知
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, NotifyAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout rl_back;
    private Button btn_addNotify;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_notify;
    private NotifyAdapter adapter;
    /**
     * The adapter is built on this same list instance, so clearing or adding here changes what the
     * adapter holds before setDatas is called.
     */
    private List<Rst> notifies = new ArrayList<>();
    /**
     * Page numbers start at 1; loadMoreData raises this before sending, onFail lowers it again,
     * and refreshData resets it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Bumped by each refresh so responses to requests sent before it are not applied.
     */
    private int refreshGeneration;

    /**
     * initView must run before initData, because the request's callbacks use mSwipeRefreshLayout,
     * rv_notify and empty_view; initListener needs the adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_addNotify.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("校园通知");
        getNotifyList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        View addView = findViewById(R.id.right_layout_add);
        addView.setVisibility(View.GONE);
        btn_addNotify = (Button) findViewById(R.id.btn_addNotify);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the header (pull down) and the footer (pull up), which onRefresh tells
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_notify = (NoScrollRecyclerView) findViewById(R.id.rv_notify);
        // 设置固定大小
        rv_notify.setHasFixedSize(true);
        // 创建线性布局
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        // 垂直方向
        manager.setOrientation(LinearLayout.VERTICAL);
        // 给RecyclerView设置布局管理器
        rv_notify.setLayoutManager(manager);
        //添加分隔线
        rv_notify.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        // The list sits inside the pull-to-refresh scroll view, so turning off nested scrolling
        // leaves all scrolling to that outer view.
        rv_notify.setNestedScrollingEnabled(false);
        adapter = new NotifyAdapter(this, notifies);
        rv_notify.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_addNotify:
                startActivity(new Intent(NotifyActivity.this, NotifyAddActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately, and each one sets its own labels before it
        // loads.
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
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }

    }

    /**
     * Raising the generation before the reset makes any request still in flight, such as a page-3
     * load-more, see a mismatch, so its response is dropped and its failure does not move
     * pageIndex.
     */
    public void refreshData() {
        // Cleared when page 1 arrives so it replaces the old rows instead of being appended to
        // them.
        refreshGeneration++;
        pageIndex = 1;
        getNotifyList(pageIndex, pageSize);
    }

    /**
     * The page is raised before sending, so 2 becomes 3 and page 3 is requested; if that fails,
     * onFail puts it back to 2.
     */
    public void loadMoreData() {
        pageIndex++;
        getNotifyList(pageIndex, pageSize);
    }

    private void getNotifyList(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // The page and generation are saved at send time so the callbacks compare against the
        // request's own values, not the fields as they are when the answer arrives.
        final int page = pageIndex;
        final int generation = refreshGeneration;
        XutilsHttp.get(this, GlobalUrl.NOTIFY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The spinner is stopped before the staleness check, so it also stops when a
                // response is dropped.
                mSwipeRefreshLayout.onRefreshComplete();
                if (generation != refreshGeneration) {
                    return;
                }
                // A first page replaces the list; later pages are appended to it.
                if (page == 1) {
                    notifies.clear();
                }
                // A null rst hides the list and shows the empty view for any page; rows already in
                // notifies stay in the list.
                if (model.rst != null) {
                    rv_notify.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    notifies.addAll(model.rst);
                    adapter.setDatas(notifies);
                } else {
                    rv_notify.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Only load-more failures that no refresh has overtaken are rolled back. For
                // example, a failed page 3 restores pageIndex to 2, so the next pull-up asks for
                // page 3 again.
                if (page > 1 && generation == refreshGeneration) {
                    NotifyActivity.this.pageIndex = page - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Rst data) {
        Intent intent = new Intent(this, NotifyDetailActivity.class);
        intent.putExtra("id", data.id);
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
        // Type 11 is what NotifyAddActivity posts after a successful send, so a new notice shows
        // up after a reload from page 1.
        if (event.getType() == 11) {
            refreshData();
        }
    }
}
