/*
 * Shows a paged list of lunch-class attendance records, optionally filtered by a date chosen in a
 * picker, and opens a detail screen for a tapped record. Each fetch sends the class id, page
 * number, page size and any date through XutilsHttpLunchModel, and each response appends converted
 * rows to one list that the adapter displays. A pull down or a new date goes through refreshData,
 * which clears the list, goes back to page one and bumps a generation counter. A pull up goes
 * through loadMoreData, which asks for the next page. The generation counter ties each response to
 * the refresh that issued it, so pages from an earlier refresh are discarded.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentAttendanceAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectAttendance;
import com.Garmelix.EZhiXue.bean.ModelLunchProjectPage;
import com.Garmelix.EZhiXue.bean.ModelRowData;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectStudentAttendanceActivity extends BaseActivity3 implements View.OnClickListener, LunchProjectStudentAttendanceAdapter.OnItemListener, PullToRefreshBase.OnRefreshListener {
    private RelativeLayout rl_back;
    private LinearLayout ll_date;
    private TextView tv_date;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_studentAttendance;
    private LunchProjectStudentAttendanceAdapter adapter;
    /**
     * The adapter's backing list; rows from every page are appended here, and it is emptied only
     * by refreshData.
     */
    private List<LunchProjectAttendance> lunchProjectAttendances = new ArrayList<LunchProjectAttendance>();

    /**
     * Stays null until a date is picked; while it is null the request leaves out queryDate.
     */
    private String queryDate;
    private String lunchClassId;
    /**
     * The page to request, starting at 1; loadMoreData raises it before asking, and onFail may
     * lower it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Incremented by each refreshData; a callback whose captured value no longer matches belongs
     * to an earlier refresh.
     */
    private int refreshGeneration = 0;
    private View empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectstudentattendance);
        // Views and adapter must exist before initData, because the first request's callback
        // writes to them; listeners come last since they attach to the adapter and views built
        // here.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    private void initData() {
        // The first load asks for page 1 with no date filter, as queryDate is still null.
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        getAttendanceRecord(queryDate, pageIndex, pageSize, lunchClassId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header (refresh) and the footer (load more), which onRefresh tells
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_studentAttendance = (NoScrollRecyclerView) findViewById(R.id.rv_studentAttendance);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayout.VERTICAL);

        rv_studentAttendance.setLayoutManager(fullyLinearLayoutManager);
        rv_studentAttendance.setNestedScrollingEnabled(false);
        adapter = new LunchProjectStudentAttendanceAdapter(this, lunchProjectAttendances);
        rv_studentAttendance.setAdapter(adapter);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        empty_view = findViewById(R.id.empty_view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_date:
                showDatePickDialog(this, DateType.TYPE_YMDE);
                break;
        }
    }


    @Override
    public void onItemClick(LunchProjectStudentAttendanceAdapter.MyViewHolder viewHolder, int position) {
        // Passes the tapped row's class id and date; position indexes the same list the adapter
        // shows.
        Intent intent = new Intent(this, LunchProjectStudentAttendanceDetailActivity.class);
        intent.putExtra("lunchClassId", lunchProjectAttendances.get(position).lunchClassId);
        intent.putExtra("date", lunchProjectAttendances.get(position).date);
        startActivity(intent);
    }


    public void showDatePickDialog(Context context, DateType type) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setTitle("日期选择");
        dialog.setType(type);
        dialog.setMessageFormat(type.getFormat());
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The label adds the weekday after the formatted date, while queryDate gets only
                // the date part.
                tv_date.setText(TimeUtils.getCurrentYMDFormatTime4(date) + " " + TimeUtils.getWeekly(date));
                queryDate = TimeUtils.getCurrentYMDFormatTime4(date);
                // A new date starts over from page 1 and makes responses still pending for the old
                // date get dropped.
                refreshData();
            }
        });
        dialog.show();
    }

    /*******
     * 获取记录
     ******/
    private void getAttendanceRecord(String queryDate, int pageIndex, int pageSize, String lunchClassId) {

        Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("lunchClassId", lunchClassId);
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        if (queryDate != null) {
            mapParams.put("queryDate", queryDate);
        }


        Log.i("======= ", new Gson().toJson(mapParams));

        // Captured now so the callbacks can tell whether a refresh happened while this request was
        // in flight, and which page it asked for.
        final int generation = refreshGeneration;
        final int requestedPage = pageIndex;

        XutilsHttpLunchModel.getObject(LunchProjectStudentAttendanceActivity.this,
                GlobalUrl.LUNCH_PROJECT_ATTENDANCE_HISTORY_LIST_URL, mapParams,
                new XutilsHttpLunchModel.XCallBackPage() {
                    @Override
                    public void onResponse(final ModelLunchProjectPage model) {
                        // 加载完成-停止刷新
                        mSwipeRefreshLayout.onRefreshComplete();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Responses to requests made before the last refresh are dropped.
                                if (generation != refreshGeneration) {
                                    return;
                                }
                                // A missing or empty rst adds nothing, but the visibility check
                                // below still runs, so a first page with no rows shows the empty
                                // view.
                                if (model.rst != null && model.rst.size() > 0) {
                                    for (ModelRowData data : model.rst) {
                                        LunchProjectAttendance item = new LunchProjectAttendance();
                                        item.lunchClassId = data.lunchClassId;
                                        item.lunchClassName = data.lunchClassName;
                                        // The total is the sum of the four string counts, e.g.
                                        // present 20, absent 1, leave 2 and sick 0 give "23"; a
                                        // null or non-numeric count makes Integer.valueOf throw
                                        // NumberFormatException.
                                        item.count = (Integer.valueOf(data.presentCount) + Integer.valueOf(data.absentCount) + Integer.valueOf(data.leaveCount) + Integer.valueOf(data.sickLeaveCount)) + "";
                                        item.presentCount = data.presentCount;
                                        item.absentCount = data.absentCount;
                                        item.leaveCount = data.leaveCount;
                                        item.sickLeaveCount = data.sickLeaveCount;
                                        item.date = data.date;
                                        item.dateWeek = data.dateWeek;
                                        item.createUserName = data.createUserName;

                                        // Rows are appended, not replaced, so later pages extend
                                        // what earlier pages loaded.
                                        lunchProjectAttendances.add(item);
                                    }

                                }

                                if (lunchProjectAttendances.size() > 0) {
                                    rv_studentAttendance.setVisibility(View.VISIBLE);
                                    empty_view.setVisibility(View.GONE);
                                } else {
                                    rv_studentAttendance.setVisibility(View.GONE);
                                    empty_view.setVisibility(View.VISIBLE);
                                }

                                // Hands over the same list instance the adapter was built with.
                                adapter.setDatas(lunchProjectAttendances);

                            }
                        });

                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        // On failure the list is left as it is; a failed next page is rolled
                        // back so it is requested again.
                        if (generation == refreshGeneration && requestedPage > 1
                                && requestedPage == LunchProjectStudentAttendanceActivity.this.pageIndex) {
                            // The last check skips the rollback if another pull up has already
                            // moved pageIndex past this page. E.g. page 3 fails while pageIndex is
                            // 3: it drops to 2, and the next pull up asks for 3 again. Page 1 is
                            // never rolled back.
                            LunchProjectStudentAttendanceActivity.this.pageIndex = requestedPage - 1;
                        }
                        mSwipeRefreshLayout.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted for the last-update label of whichever end is loading.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // One callback serves both ends: the header branch refreshes and the footer branch loads
        // the next page.
        if (refreshView.isShownHeader()) {
            // 手动刷新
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
        // Clearing here, not in the callback, empties the list at once; the first page's response
        // then refills it.
        lunchProjectAttendances.clear();
        pageIndex = 1;
        // Bumping the generation makes callbacks from any earlier pending request return without
        // touching the list.
        refreshGeneration++;
        getAttendanceRecord(queryDate, pageIndex, pageSize, lunchClassId);
    }

    public void loadMoreData() {
        // Incremented before the request; onFail undoes this if the page fails, so no page is
        // skipped.
        pageIndex += 1;
        getAttendanceRecord(queryDate, pageIndex, pageSize, lunchClassId);
    }
}
