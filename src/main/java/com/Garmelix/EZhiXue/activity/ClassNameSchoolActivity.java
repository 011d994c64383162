/*
 * Shows a paged, pull-to-refresh list of roll-call records. getClassName requests page pageIndex
 * with pageSize 10 and appends the results to attends, switching between the list and an empty
 * view. Pull-down (refreshData) clears the list and restarts at page 1; pull-up (loadMoreData)
 * advances pageIndex, and a failed request rolls it back. Tapping a record opens
 * ClassNameDetailActivity with its ids, the add button opens ClassNameAddActivity, and an event of
 * type 8 triggers a refresh. registEvent in onCreate is paired with unregistEvent in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameAdapter;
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

public class ClassNameSchoolActivity extends BaseActivity implements View.OnClickListener, ClassNameAdapter.OnRecyclerViewItemClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private TextView tv_title;
    private ClassNameAdapter adapter;
    /**
     * Accumulates every loaded page; only refreshData empties it, and the adapter is given this
     * same list.
     */
    private List<Rst> attends = new ArrayList<>();
    private NoScrollRecyclerView rv_attend;
    /**
     * One-based number of the last page requested; it is changed before each request and restored
     * by onFail if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classname);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("课堂点名");
        getClassName(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down at the top and pull-up at the bottom; onRefresh tells them apart
        // by whether the header or the footer is shown.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_attend = (NoScrollRecyclerView) findViewById(R.id.rv_attend);
        rv_attend.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(ClassNameSchoolActivity.this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_attend.setLayoutManager(fullyLinearLayoutManager);
        rv_attend.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        adapter = new ClassNameAdapter(ClassNameSchoolActivity.this, attends);
        rv_attend.setAdapter(adapter);

        empty_view=findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                startActivity(new Intent(ClassNameSchoolActivity.this,ClassNameAddActivity.class));
                break;
        }
    }

    /**
     * 获取考勤列表
     */
    private void getClassName(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        XutilsHttp.get(this, GlobalUrl.ATTEND_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The refresh indicator is stopped on both success and failure, so the pull
                // gesture never stays stuck in its loading state.
                mSwipeRefreshLayout.onRefreshComplete();
                final Model finalModel = model;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalModel.rst != null) {
                            if (finalModel.rst.size() != 0) {
                                // Results are appended, so after pages 1 and 2 of 10 rows each the
                                // list holds 20 records; page 1 replaces earlier rows only because
                                // refreshData clears the list first.
                                attends.addAll(finalModel.rst);
                            }
                        }
                        // The empty view depends on the total list, not on this page, so an empty
                        // later page keeps the earlier rows visible.
                        if (attends.size() > 0) {
                            rv_attend.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_attend.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(attends);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rollback example: pull-up moves pageIndex from 2 to 3, the request for 3 fails,
                // and the field returns to 2 so the next pull-up asks for 3 again. It is skipped
                // for page 1 and when a refresh has already reset the field to another page.
                if (pageIndex > 1 && ClassNameSchoolActivity.this.pageIndex == pageIndex) {
                    ClassNameSchoolActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Rst rst) {
        // These extra keys are the ones ClassNameDetailActivity reads in its initData.
        startActivity(new Intent(ClassNameSchoolActivity.this, ClassNameDetailActivity.class)
                .putExtra("id", rst.id)
                .putExtra("grade_id", rst.grade_id)
                .putExtra("class_id", rst.class_id));
    }

    /**
     * 刷新框架
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time in abbreviated form, shown as the last update or last load time in
        // the header or footer.
        String label = DateUtils.formatDateTime(
                this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // 判断是下拉刷新还是上拉加载
        if (refreshView.isShownHeader()) {
            // The header labels are set before refreshData runs, so the loading layout shows
            // refresh wording for this pull.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel(
                    "正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel(
                    "下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel(
                    "正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel(
                    "上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始加载");
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // The list is cleared before page 1 is requested, so the response rebuilds it from the
        // start instead of appending to old rows.
        attends.clear();
        pageIndex=1;

        getClassName(pageIndex, pageSize);
    }

    /**
     * 上拉加载
     */
    public void loadMoreData() {
        // The counter is advanced before the request; if the request fails, onFail moves it back.
        pageIndex++;

        getClassName(pageIndex, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity eventEntity) {
        super.onMessageEvent(eventEntity);
        // Only type 8 is handled here, by reloading from page 1; other event types go only through
        // the base class handler above.
        switch (eventEntity.getType()) {
            case 8:
                refreshData();
                break;
        }
    }
}
