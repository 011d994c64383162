/*
 * Shows a paged list of repair records fetched from the server, with pull-down to reload and
 * pull-up to fetch the next page. Every request goes through getRepairApplyList, whose callback
 * appends the returned rows to the shared repairs list and switches between the list and an empty
 * view. The pageIndex field holds the last page asked for: refresh clears the list and resets it
 * to 1, load-more increments it, and a failed later page rolls it back. onCreate builds the views
 * before loading data and wiring listeners, and the event registration made there is undone in
 * onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.RepairAdapter;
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
 * Listens for its own clicks, pull gestures and adapter item clicks, so all user input lands in
 * this class.
 */
public class RepairActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, RepairAdapter.OnRecyclerViewItemClickListener {


    private RelativeLayout rl_back;
    private Button btn_addRepair;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_repair;
    private RepairAdapter adapter;
    /**
     * Passed to the adapter at creation and appended to by every successful response, so pages
     * accumulate here until a reload clears it.
     */
    private List<Rst> repairs = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        // initView must run first because initData and initListener use the views and the adapter
        // it creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_addRepair.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("报修");
        getRepairApplyList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = ((RelativeLayout) findViewById(R.id.left_layout_back));
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        btn_addRepair = ((Button) findViewById(R.id.btn_addRepair));
        tv_title = ((TextView) findViewById(R.id.titleName));
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header (pull down) and the footer (pull up) that onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_repair = (NoScrollRecyclerView) findViewById(R.id.rv_repair);
        rv_repair.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        // 1 = vertical orientation
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_repair.setLayoutManager(manager);
        rv_repair.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        // The list sits inside the pull-to-refresh scroll view, so its own scrolling is off and
        // the outer view scrolls the whole list.
        rv_repair.setNestedScrollingEnabled(false);
        adapter = new RepairAdapter(this, repairs);
        rv_repair.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_addRepair:
                startActivity(new Intent(this, RepairAddActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time as a short date and time string, shown as the last update label on
        // whichever end was pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ","下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");
            loadMoreData();
        }

    }

    /**
     * Clears before requesting, so page 1 replaces the old rows rather than being appended after
     * them.
     */
    public void refreshData() {
        repairs.clear();
        pageIndex = 1;
        getRepairApplyList(pageIndex, pageSize);
    }

    /**
     * No upper limit is kept here; the page number simply grows by one per pull-up.
     */
    public void loadMoreData() {
        pageIndex++;
        getRepairApplyList(pageIndex, pageSize);

    }

    @Override
    public void onItemClick(View view, Rst item) {
        Intent intent = new Intent(this, RepairDetailActivity.class);
        // The detail screen gets only the record id, under the key "id".
        intent.putExtra("id",item.id);
        startActivity(intent);
    }

    /**
     * 获取报修列表
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getRepairApplyList(int pageIndex, int pageSize) {
        // The parameter shadows the field, so this copy keeps the page this request asked for, to
        // compare in onFail against the field's value at that time.
        final int requestedPage = pageIndex;
        Map<String, String> map = new HashMap<>();
        // Numbers go out as strings, and the token is read from stored preferences on every
        // request.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.REPAIR_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page adds nothing, so the list keeps what earlier pages
                        // loaded.
                        if (model.rst != null && model.rst.size() != 0) {
                            repairs.addAll(model.rst);
                        }
                        // Decides on the whole accumulated list, so the empty view appears only
                        // when no page has returned any rows.
                        if (repairs.size() > 0) {
                            rv_repair.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_repair.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(repairs);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The pull animation is ended here and the list is not touched. A failed later page
                // is rolled back so the next pull-up asks for it again.
                if (requestedPage > 1 && requestedPage == RepairActivity.this.pageIndex) {
                    RepairActivity.this.pageIndex--;
                }
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so events stop arriving after the screen is gone.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Type 3 does the same reload as refreshData; it runs on the main thread, so clearing the
        // list here does not race the response callback's UI work.
        if (event.getType() == 3) {
            repairs.clear();
            pageIndex = 1;
            getRepairApplyList(pageIndex, pageSize);
        }
    }
}
