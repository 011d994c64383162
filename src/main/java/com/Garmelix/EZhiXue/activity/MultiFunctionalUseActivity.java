/*
 * Shows a paged log of functional room uses, with a button that opens the add screen and item taps
 * that open a detail screen. onCreate builds the views, requests page 1, wires the listeners and
 * registers for events; onDestroy unregisters. Pull-down clears the shared list and reloads page
 * 1, pull-up requests the next page, and an event of type 15 reloads page 1 the same way a
 * pull-down does. Every response appends its rows, then shows either the list or an empty view
 * depending on whether the accumulated list holds anything.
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
import com.Garmelix.EZhiXue.adapter.MultiFunctionalUseAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MultiFunctionalUse;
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
 * 功能室日志
 */

public class MultiFunctionalUseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, MultiFunctionalUseAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_multifunctionaluse;
    private RelativeLayout rl_add;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private TextView tv_title;
    private MultiFunctionalUseAdapter adapter;
    /**
     * Backing list handed to the adapter. Responses append to it, and the refresh paths clear it.
     */
    private List<MultiFunctionalUse> multifunctionaluses = new ArrayList<>();

    private Button btn_multifunctionaluse;
    /**
     * Shown in place of the list when no rows have been loaded at all.
     */
    private View empty_view;

    /**
     * One-based number of the page last requested. onFail compares it with the failing request's
     * own page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionaluse);
        initView();
        initData();
        initListener();
        // Pairs with unregistEvent in onDestroy. Between the two, onMessageEvent receives events
        // on the main thread.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        btn_multifunctionaluse.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("功能室");
        getMultiFunctionUseList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        // The title bar add button stays hidden; new entries are started from
        // btn_multifunctionaluse instead.
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_multifunctionaluse = (NoScrollRecyclerView) findViewById(R.id.rv_multifunctionaluse);
        rv_multifunctionaluse.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        // 纵向排列
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_multifunctionaluse.setLayoutManager(fullyLinearLayoutManager);
        // Draws a divider between rows of the vertical list.
        rv_multifunctionaluse.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_multifunctionaluse.setNestedScrollingEnabled(false);
        adapter = new MultiFunctionalUseAdapter(this, multifunctionaluses);
        rv_multifunctionaluse.setAdapter(adapter);
        btn_multifunctionaluse = (Button) findViewById(R.id.btn_multifunctionaluse);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_multifunctionaluse:
                // Opens the add screen. The list is not reloaded here, only by a pull-down or an
                // event of type 15.
                Intent intent = new Intent(this, MultiFunctionalUseAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 上拉加载
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        // The adapter is not handed the cleared list here, as it is on the student detail screen;
        // what it shows changes when the page 1 response calls setDatas.
        multifunctionaluses.clear();
        pageIndex = 1;
        getMultiFunctionUseList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Advances before requesting, so the request carries the new number. The final parameter
        // of getMultiFunctionUseList keeps that number for onFail.
        pageIndex++;
        getMultiFunctionUseList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(View view, MultiFunctionalUse multiFunctionalUse) {
        // Passes the tapped entry as a Parcelable under "multiFunctionalUse", the key the detail
        // screen reads.
        Intent intent = new Intent(this, MultiFunctionalUseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("multiFunctionalUse", multiFunctionalUse);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 功能室日志列表
     */
    private void getMultiFunctionUseList(final int pageIndex, int pageSize) {
        // The pageIndex parameter is final so the callback can later compare the page it asked for
        // with the field.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(MultiFunctionalUseActivity.this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(MultiFunctionalUseActivity.this, GlobalUrl.MULTIFUNCTIONAL_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != model.rst) {
                            // An empty page adds nothing to the list.
                            if (model.rst.size() != 0) {
                                for (Rst rst : model.rst) {
                                    MultiFunctionalUse multiFunctionalUse = new MultiFunctionalUse();
                                    multiFunctionalUse.id = rst.id;
                                    multiFunctionalUse.class_content = rst.class_content;
                                    multiFunctionalUse.process_photo = rst.process_photo;
                                    multiFunctionalUse.create_time = rst.create_time;
                                    multiFunctionalUse.room_name = rst.room_name;
                                    multiFunctionalUse.user_name = rst.user_name;
                                    multiFunctionalUse.class_name = rst.class_name;
                                    multiFunctionalUse.grade_name = rst.grade_name;
                                    multiFunctionalUse.subject_name = rst.subject_name;
                                    multiFunctionalUse.duration = rst.duration;
                                    multiFunctionalUse.room_place = rst.room_place;
                                    multiFunctionalUse.room_facility = rst.room_facility;
                                    multifunctionaluses.add(multiFunctionalUse);
                                }
                            }
                        }
                        // Visibility depends on the whole accumulated list, not on this page
                        // alone. A load-more that returns nothing keeps earlier rows shown, while
                        // an empty page 1 after a refresh shows the empty view and skips setDatas.
                        if(multifunctionaluses.size() > 0){
                            rv_multifunctionaluse.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(multifunctionaluses);
                        }else {
                            rv_multifunctionaluse.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps back only when the failing request is still the latest load-more. With the
                // field at 3 and page 3 failing, it returns to 2, so the next pull-up asks for 3
                // again. If a refresh has since reset the field to 1, a late page 3 failure leaves
                // it alone.
                if (pageIndex > 1 && MultiFunctionalUseActivity.this.pageIndex == pageIndex) {
                    MultiFunctionalUseActivity.this.pageIndex--;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        // Type 15 repeats refreshData's steps: clear the list, reset to page 1 and reload. Other
        // types are ignored.
        switch (eventEntity.getType()){
            case 15://刷新功能室日志
                multifunctionaluses.clear();
                pageIndex = 1;
                getMultiFunctionUseList(pageIndex, pageSize);
                break;
        }
    }
}
