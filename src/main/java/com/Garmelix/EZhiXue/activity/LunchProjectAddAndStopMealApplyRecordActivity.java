/*
 * Lists a school's add-meal and stop-meal applications page by page, with pull-down to reload and
 * pull-up to fetch the next page. Each request goes through getAddAndStopMealApplyRecord, which
 * sends the page, the size and the stored school id. Its response turns each Rst into a
 * LunchProjectAddAndStopApply appended to the shared list, then hands the list to the adapter and
 * toggles the empty view. pageIndex is the shared cursor: refreshData resets it along with the
 * list, loadMoreData advances it, and a failed request steps it back.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectAddAndStopMealPassAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectAddAndStopApply;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加退餐申请记录页面
 */
public class LunchProjectAddAndStopMealApplyRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private LunchProjectAddAndStopMealPassAdapter adapter;
    private NoScrollRecyclerView rv_mealApply;
    /**
     * Single list that accumulates every loaded page. The adapter is created with it and is given
     * it again after each response.
     */
    private List<LunchProjectAddAndStopApply> lunchProjectAddAndStopApplies=new ArrayList<>();
    private View empty_view;

    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Page number of the last request, starting at 1. refreshData, loadMoreData and onFail keep it
     * in step with the list.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectaddandstopmealapplyrecord);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
       getAddAndStopMealApplyRecord(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH lets the scroll view fire onRefresh for a pull from the top and for one from the
        // bottom; onRefresh tells them apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);


        rv_mealApply = (NoScrollRecyclerView) findViewById(R.id.rv_mealApply);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mealApply.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list moves with the outer pull-to-refresh scroll view
        // instead of scrolling on its own.
        rv_mealApply.setNestedScrollingEnabled(false);
        adapter = new LunchProjectAddAndStopMealPassAdapter(this, lunchProjectAddAndStopApplies);
        rv_mealApply.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //下拉刷新业务
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The header branch reloads from page one; the footer branch below asks for the next page.
        // The labels are set again on each pull so their text matches the direction.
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
        // The list is cleared before the request is sent, so the response's items become the whole
        // list.
        lunchProjectAddAndStopApplies.clear();
        pageIndex = 1;
        getAddAndStopMealApplyRecord(pageIndex,pageSize);
    }

    public void loadMoreData() {
        // Advances before the request, and onFail undoes it. Example: with page 2 loaded, a
        // pull-up asks for page 3; if that fails pageIndex returns to 2, so the next pull-up asks
        // for page 3 again.
        pageIndex++;
        getAddAndStopMealApplyRecord(pageIndex,pageSize);
    }
    private void getAddAndStopMealApplyRecord(int pageIndex,int pageSize) {
        // 创建一个请求参数对象
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        // 指定要提交的数据
        params.put("pageSize", pageSize + "");
        // schoolId comes from stored preferences under "school_id"; all three values are sent as
        // strings.
        params.put("schoolId", SpUtils.readStringValue(this,"school_id"));
        Log.i("======= ",new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_PASS_RECORD_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The pull indicator is stopped on both success and failure, so the view always
                // leaves its refreshing state.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing. The visibility check below still runs,
                        // so a first page with no records shows the empty view.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectAddAndStopApply lunchProjectAddAndStopApply=new LunchProjectAddAndStopApply();
                                lunchProjectAddAndStopApply.createTime=rst.createTime;
                                lunchProjectAddAndStopApply.updateTime=rst.updateTime;
                                lunchProjectAddAndStopApply.content=rst.content;
                                lunchProjectAddAndStopApply.opinions=rst.opinions;
                                // The server's type becomes flag and auditorUserName becomes
                                // headmaster; the other fields copy across under the same names.
                                lunchProjectAddAndStopApply.flag=rst.type;
                                lunchProjectAddAndStopApply.state=rst.state;
                                lunchProjectAddAndStopApply.parentName=rst.parentName;
                                lunchProjectAddAndStopApply.studentName=rst.studentName;
                                lunchProjectAddAndStopApply.startTime=rst.startTime;
                                lunchProjectAddAndStopApply.endTime=rst.endTime;
                                lunchProjectAddAndStopApply.lunchClassName=rst.lunchClassName;
                                lunchProjectAddAndStopApply.mphoneNo=rst.mphoneNo;
                                lunchProjectAddAndStopApply.avoidFlag=rst.avoidFlag;
                                lunchProjectAddAndStopApply.avoidFood=rst.avoidFood;
                                lunchProjectAddAndStopApply.headmaster=rst.auditorUserName;
                                lunchProjectAddAndStopApply.days=rst.days;
                                lunchProjectAddAndStopApply.money=rst.money;
                                lunchProjectAddAndStopApplies.add(lunchProjectAddAndStopApply);
                            }
                        }
                        // Visibility depends on the whole accumulated list, not just this page, so
                        // an empty later page keeps the earlier rows visible.
                        if (lunchProjectAddAndStopApplies.size() > 0) {
                            rv_mealApply.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_mealApply.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(lunchProjectAddAndStopApplies);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Only steps back when above page 1, so a failed refresh or first load keeps
                // pageIndex at 1.
                if (LunchProjectAddAndStopMealApplyRecordActivity.this.pageIndex > 1) {
                    LunchProjectAddAndStopMealApplyRecordActivity.this.pageIndex--;
                }
            }
        });
    }
}
