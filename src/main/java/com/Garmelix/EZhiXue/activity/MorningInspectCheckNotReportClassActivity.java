/*
 * Shows the morning-inspection records that one class has not reported for a date range and check
 * type, fetched from the server page by page. initData reads the filters and the class from the
 * launching Intent, sets the title and requests page 1. A pull-down resets to page 1 and clears
 * the list, and a pull-up requests the next page. Each response is turned into
 * MorningInspectCheckClass rows and appended to one list that the adapter shares. A failed
 * load-more steps the page counter back, so the same page is asked for again.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckNoRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClass;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorningInspectCheckNotReportClassActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_class;
    /**
     * This same list instance goes to the adapter in initView. Responses append to it and
     * refreshData clears it, so it holds every page loaded since the last refresh.
     */
    private List<MorningInspectCheckClass> morningInspectCheckClasses = new ArrayList<>();
    private View empty_view;
    /**
     * One-based number of the last page requested. loadMoreData raises it before the request, and
     * onFail may lower it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private MorningInspectCheckNoRecordAdapter adapter;
    private String flag;
    /**
     * startDate, endDate and checkType come from the Intent and are sent unchanged with every page
     * request.
     */
    private String startDate;
    private String endDate;
    private String checkType;
    /**
     * Supplies grade_id and class_id for each request and the two name parts of the title.
     */
    private GradeClass gradeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectchecknotreportclass);
        // initView must run before initData, because initData writes tv_title and its request
        // callback uses the adapter and views that initView creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        checkType = getIntent().getStringExtra("checkType");
        gradeClass = (GradeClass) getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "未上报记录");
        }

        getNotReportClassList(pageIndex, pageSize);

    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the pull-down header and the pull-up footer, and onRefresh tells the two
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_class = (NoScrollRecyclerView) findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the enclosing PullToRefreshScrollView handles the scroll
        // gestures instead of the RecyclerView.
        rv_class.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckNoRecordAdapter(this, morningInspectCheckClasses);
        rv_class.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    //刷新加载数据
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current date and time in abbreviated form, shown as the last-updated or last-loaded
        // text.
        String label = DateUtils.formatDateTime(MorningInspectCheckNotReportClassActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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

    public void refreshData() {
        // Clearing the list and notifying the adapter first keeps stale rows off screen while page
        // 1 loads, and page 1 then rebuilds the list from empty.
        morningInspectCheckClasses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getNotReportClassList(pageIndex, pageSize);

    }

    public void loadMoreData() {
        // The counter is raised before the request. If the request fails, onFail lowers it again.
        // If the page comes back empty, it stays raised.
        pageIndex++;
        getNotReportClassList(pageIndex, pageSize);
    }

    /**
     * The parameter hides the field. It is final so that onFail can compare the page this request
     * asked for with the field's current value.
     */
    private void getNotReportClassList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("grade_id", gradeClass.grade_id);
        map.put("class_id", gradeClass.class_id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("checkType", checkType);

        // log the request parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("====== ", new Gson().toJson(logMap));

        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_ANALYSIS_NOT_REPORT_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Changes to the list and the views are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing. Only the type and the date string of
                        // each record are kept.
                        if (model.rst != null && model.rst.size() != 0) {
                            List<Rst> rsts = model.rst;
                            for (Rst rst : rsts) {
                                MorningInspectCheckClass morningInspectCheckClass = new MorningInspectCheckClass();
                                morningInspectCheckClass.checkType = rst.type;
                                morningInspectCheckClass.checkDate = rst.dateString;
                                morningInspectCheckClasses.add(morningInspectCheckClass);
                            }
                        }
                        //展示
                        if (morningInspectCheckClasses.size() > 0) {
                            rv_class.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);

                            adapter.setDatas(morningInspectCheckClasses);

                        } else {
                            rv_class.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure the list is left as it was and a failed page is requested again next time.
                if (pageIndex > 1 && MorningInspectCheckNotReportClassActivity.this.pageIndex == pageIndex) {
                    MorningInspectCheckNotReportClassActivity.this.pageIndex = pageIndex - 1;
                }
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });

    }
}
