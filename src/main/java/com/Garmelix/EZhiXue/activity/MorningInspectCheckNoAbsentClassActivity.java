/*
 * Lists full-attendance morning and noon check records, either for one chosen grade and class or
 * for all, with pull-down refresh and pull-up paging. onCreate runs initView, initData and
 * initListener in that order; initData reads the mode flag, date range, check type and optional
 * gradeClass from the intent and loads page 1. onRefresh dispatches to refreshData or
 * loadMoreData, both of which go through getFullClassList, which picks the endpoint and parameter
 * names from flag and appends each returned row to morningInspectCheckClasses. The pageIndex field
 * is the shared paging cursor: load-more advances it before the request, and a failed later-page
 * request steps it back.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckNoAbsentAdapter;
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

/**
 * 晨检未缺勤班级
 */

public class MorningInspectCheckNoAbsentClassActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private NoScrollRecyclerView rv_class;
    private MorningInspectCheckNoAbsentAdapter adapter;
    /**
     * Accumulates rows across pages; the adapter was built on this list, and refreshData clears it
     * before reloading page 1.
     */
    private List<MorningInspectCheckClass> morningInspectCheckClasses = new ArrayList<>();


    private PullToRefreshScrollView mSwipeRefreshLayout;

    /**
     * Page cursor starting at 1, with 10 rows requested per page; e.g. the second pull-up asks for
     * pageIndex 3 with pageSize 10.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * "0" selects the statistics endpoint with date and check-type filters; any other value,
     * including null, selects the other endpoint.
     */
    private String flag;//0 统计 1 录入
    private String startDate;
    private String endDate;
    private String checkType;
    /**
     * Optional parcelable extra; when it is null, requests carry no grade or class ids and rows
     * are marked as type "0".
     */
    private GradeClass gradeClass;
    /**
     * Shown in place of the list when no rows have been accumulated.
     */
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectchecknoabsentclass);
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
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        // Without gradeClass the layout's own title is kept.
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨午检全勤记录");
        }
        getFullClassList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Mode.BOTH enables both the header pull (refresh) and the footer pull (load more) that
        // onRefresh handles.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);//同时支持上拉下拉

        rv_class = (NoScrollRecyclerView) findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(linearLayoutManager);
        rv_class.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckNoAbsentAdapter(this, morningInspectCheckClasses);
        rv_class.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout://返回键
                this.finish();
                break;
        }
    }

    //下拉刷新或上拉加载
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted with date, time and abbreviated fields, becomes the
        // last-updated label of whichever end was pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        //下拉刷新
        if (refreshView.isShownHeader()) {
            // Header and footer are checked in two separate if blocks, each setting its own
            // loading texts before starting its request.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");

            refreshData();
        }

        //上拉加载
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    //下拉数据
    public void refreshData() {
        // Clearing before the request makes the response replace the old rows instead of
        // appending; pageIndex goes back to 1 so a later load-more continues from page 2.
        morningInspectCheckClasses.clear();
        pageIndex = 1;
        getFullClassList(pageIndex, pageSize);
    }

    //上拉数据
    public void loadMoreData() {
        // The cursor advances before the request; onFail undoes it if this page fails, e.g. a
        // failed page 3 leaves pageIndex at 2, so the next pull-up requests page 3 again.
        pageIndex++;
        getFullClassList(pageIndex, pageSize);
    }

    /**
     * 获取晨午检全勤记录列表
     */
    private void getFullClassList(final int pageIndex, int pageSize) {
        // The pageIndex parameter is final so the failure callback can compare the page it asked
        // for with the field's current value; both numbers are sent as strings.
        Map map = new HashMap();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        String url;
        // The two endpoints expect different keys for the same ids: grade_id and class_id plus
        // startDate, endDate and checkType in statistics mode, gradeId and classId otherwise.
        if("0".equals(flag)){//统计
            if (gradeClass != null) {
                map.put("grade_id", gradeClass.grade_id);
                map.put("class_id", gradeClass.class_id);
                map.put("startDate", startDate);
                map.put("endDate", endDate);
                map.put("checkType", checkType);
            }
            url = GlobalUrl.MORNING_INSPECT_CHECK_ANALYSIS_FULL_CLASS_LIST_URL;
        }else{
            if (gradeClass != null) {
                map.put("gradeId", gradeClass.grade_id);
                map.put("classId", gradeClass.class_id);
            }
            url = GlobalUrl.MORNING_INSPECT_CHECK_FULL_CLASS_LIST_URL;
        }
        Log.i("====== ", new Gson().toJson(map));
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // The refresh indicator is stopped as soon as any response arrives, before its
                // rows are processed.
                mSwipeRefreshLayout.onRefreshComplete();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                MorningInspectCheckClass morningInspectCheckClass = new MorningInspectCheckClass();
                                morningInspectCheckClass.gradeName = rst.gradeName;
                                morningInspectCheckClass.className = rst.className;
                                morningInspectCheckClass.createUser = rst.create_userName;
                                morningInspectCheckClass.checkDate = rst.check_date;
                                morningInspectCheckClass.checkType = rst.check_typeName;
                                morningInspectCheckClass.createDate = rst.create_time;
                                // type records whether the rows come from the all-classes list
                                // ("0") or a single class ("1"), and is set on every row passed to
                                // the adapter.
                                if(gradeClass==null){
                                    //所有列表
                                    morningInspectCheckClass.type = "0";
                                }else{
                                    //某班级
                                    morningInspectCheckClass.type = "1";
                                }
                                morningInspectCheckClasses.add(morningInspectCheckClass);
                            }


                        }
                        // The check uses the accumulated list, so an empty later page keeps
                        // earlier rows visible; empty_view appears only when no page has returned
                        // rows since the last clear.
                        if (morningInspectCheckClasses.size() > 0) {
                            rv_class.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(morningInspectCheckClasses);
                        }else{
                            // INVISIBLE hides the list but keeps its layout space, unlike GONE
                            // used for empty_view.
                            rv_class.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps the cursor back only for a failed later page, and only if no refresh or
                // further load has moved it since; a failed page 1 leaves it at 1.
                if (pageIndex > 1 && MorningInspectCheckNoAbsentClassActivity.this.pageIndex == pageIndex) {
                    MorningInspectCheckNoAbsentClassActivity.this.pageIndex--;
                }
            }
        });
    }
}
