/*
 * Shows the homework list as pages fetched from the server and appends each page to `homeworks`,
 * which the adapter also holds. A pull-down resets to page 1 and reloads, and a pull-up asks for
 * the next page. `pageIndex` tracks the last page requested and is rolled back when a later page
 * fails. Tapping a row opens its detail screen, and the add button opens the add screen. An event
 * of type 9, which the add screen posts after a successful submit, triggers a full reload.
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
import com.Garmelix.EZhiXue.adapter.HomeworkAdapter;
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
 * 描述: 作业列表
 */

public class HomeworkActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, HomeworkAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout rl_back;
    private Button btn_addHomework;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_homework;
    private HomeworkAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView and again through setDatas. Pages
     * accumulate here, and refreshData empties it.
     */
    private List<Rst> homeworks = new ArrayList<>();
    /**
     * 1-based number of the most recently requested page. loadMoreData raises it before the
     * request, refreshData resets it to 1, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    /**
     * initView must run first, because it creates the views and the adapter that initListener
     * wires up and that the first request's callback updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_addHomework.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("作业");
        getHomeworkList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        btn_addHomework = (Button) findViewById(R.id.btn_addHomework);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header for pull-down and the footer for pull-up, which onRefresh tells
        // apart with isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_homework = (NoScrollRecyclerView) findViewById(R.id.rv_homework);
        rv_homework.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(HomeworkActivity.this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_homework.setLayoutManager(fullyLinearLayoutManager);
        rv_homework.addItemDecoration(new DividerItemDecoration(HomeworkActivity.this, LinearLayoutManager.VERTICAL));
        // With nested scrolling off, the enclosing pull-to-refresh scroll view does the scrolling
        // instead of the list.
        rv_homework.setNestedScrollingEnabled(false);
        adapter = new HomeworkAdapter(HomeworkActivity.this, homeworks);
        rv_homework.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_addHomework:
                Intent intent = new Intent(HomeworkActivity.this, HomeworkAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current date and time, abbreviated, is shown as the last-update label of whichever
        // end was pulled.
        String label = DateUtils.formatDateTime(HomeworkActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新操作
        if (refreshView.isShownHeader()) {
            // 显示下拉刷新
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            // Pull-down always restarts from page 1 and does not keep the loaded pages.
            refreshData();
        }
        // 上拉加载更多
        if (refreshView.isShownFooter()) {
            // 显示上拉刷新
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            // 显示最后的加载时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * The list is cleared and the adapter notified before the request, so old rows vanish at once
     * instead of staying above the new page 1.
     */
    public void refreshData() {
        homeworks.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getHomeworkList(pageIndex, pageSize);
    }

    /**
     * The page number is raised before the request is sent. onFail lowers it again, so a failed
     * page is not skipped.
     */
    public void loadMoreData() {
        ++pageIndex;
        getHomeworkList(pageIndex, pageSize);
    }

    /**
     * The parameter is final because onFail reads it. It is compared with the field to learn
     * whether a newer request has changed the page since. For example, if page 3 fails while the
     * field is still 3, the field drops to 2. If a refresh has already set the field to 1, 3 != 1
     * and the field is left alone.
     */
    private void getHomeworkList(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.HOMEWORK_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Ends the header or footer spinner whatever the response holds.
                mSwipeRefreshLayout.onRefreshComplete();
                // A null rst hides the list and shows the empty view. A non-null rst is appended
                // after the pages already loaded.
                if (model.rst != null) {
                    rv_homework.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    homeworks.addAll(model.rst);
                    adapter.setDatas(homeworks);
                } else {
                    rv_homework.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed later page is requested again on the next pull-up.
                if (pageIndex > 1 && pageIndex == HomeworkActivity.this.pageIndex) {
                    HomeworkActivity.this.pageIndex--;
                }
            }
        });
    }

    /**
     * The tapped row's id is passed to the detail screen as the "id" extra.
     */
    @Override
    public void onItemClick(View view, Rst rst) {
        Intent intent = new Intent(HomeworkActivity.this, HomeWorkDetailActivity.class);
        intent.putExtra("id", rst.id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registEvent in onCreate, so this screen stops receiving events once it is
        // destroyed.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Type 9 is posted by HomeworkAddActivity after a successful submit, so the new homework
        // appears after the reload.
        if (event.getType() == 9) {
            refreshData();
        }
    }

}
