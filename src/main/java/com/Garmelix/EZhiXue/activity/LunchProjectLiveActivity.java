/*
 * Shows a paged list of live records for one lunch class, with an optional date filter and
 * pull-to-refresh at both ends. pageIndex, queryDate and lunchClassId are shared state read by
 * every request. refreshData clears the list and resets to page 1, while loadMoreData advances the
 * page. Both call getLiveRecord, which posts the parameters and appends the returned rows to
 * lunchProjectLives. Choosing a date in the dialog sets queryDate and triggers a refresh. An empty
 * list swaps the list view for the empty view.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectLiveAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectLive;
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

/**
 * 直播记录
 */
public class LunchProjectLiveActivity extends BaseActivity implements View.OnClickListener, LunchProjectLiveAdapter.OnRecyclerViewItemClickListener,
        LunchProjectLiveAdapter.OnEmptyGridViewClickListener, PullToRefreshBase.OnRefreshListener {


    private PullToRefreshScrollView mSwipeRefreshLayout;

    private RelativeLayout rl_back;
    private LinearLayout ll_date;
    private TextView tv_date;

    private NoScrollRecyclerView rv_live;
    private LunchProjectLiveAdapter adapter;
    private List<LunchProjectLive> lunchProjectLives = new ArrayList<>();

    /**
     * Pages are 1-based. A refresh resets this to 1, and onFail steps it back after a failed
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Stays null until a date is picked. While null, getLiveRecord sends no date filter.
     */
    private String queryDate;
    /**
     * Read from the launching intent in initData and sent with every request.
     */
    private String lunchClassId;

    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectlive);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        // The first load asks for page 1 with no date filter, because queryDate is still null.
        getLiveRecord(queryDate, pageIndex, pageSize, lunchClassId);

    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header pull that refreshes and the footer pull that loads more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_live =  findViewById(R.id.rv_live);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_live.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so the list itself does not take over scroll gestures.
        rv_live.setNestedScrollingEnabled(false);
        // The adapter gets the same list that getLiveRecord appends to and refreshData clears.
        adapter = new LunchProjectLiveAdapter(this, lunchProjectLives);
        rv_live.setAdapter(adapter);
        ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_date:
                //日期选择器
                showDatePickDialog(this, DateType.TYPE_YMDE);
                break;
        }

    }

    /**
     * 隐藏沉浸式标题栏
     */
    private void hideStatusBar() {
        // setStatusBarColor needs API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // These flags let the layout extend under the status bar, and the transparent color
            // makes the status bar see-through.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void showDatePickDialog(Context mContext, DateType type) {
        DatePickDialog dialog = new DatePickDialog(mContext);
        dialog.setYearLimt(5);
        dialog.setTitle("日期选择");
        dialog.setType(type);
        dialog.setMessageFormat(type.getFormat());
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The label shows the formatted date plus the weekday. queryDate takes the same
                // formatted date without the weekday, and refreshData reloads from page 1 with
                // that filter.
                tv_date.setText(TimeUtils.getCurrentYMDFormatTime4(date) + " " + TimeUtils.getWeekly(date));
                queryDate = TimeUtils.getCurrentYMDFormatTime4(date);
                refreshData();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * 空view的点击事件
     */
    @Override
    public void onEmptyGridViewClickListener(LunchProjectLiveAdapter.MyViewHolder holder, int position) {

    }


    /**
     * The parameters shadow the fields of the same name, so the callbacks below see the values
     * this request was sent with.
     */
    private void getLiveRecord(String queryDate, int pageIndex, int pageSize, String lunchClassId) {
        Map<String, Object> map = new HashMap<>();
        map.put("lunchClassId", lunchClassId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        // Leaving the key out entirely when queryDate is null means the request carries no date
        // filter at all.
        if (queryDate != null) {
            map.put("queryDate", queryDate);
        }
        map.put("type", "1");
        Log.i("======= ", new Gson().toJson(map));

        XutilsHttpLunchModel.getObject(this, GlobalUrl.LUNCH_PROJECT_LIVE_LIST_URL, map, new XutilsHttpLunchModel.XCallBackPage() {

            @Override
            public void onResponse(ModelLunchProjectPage model) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, not replaced, so a refresh depends on refreshData
                        // clearing the list first. For example, page 1 returning 10 rows and page
                        // 2 returning 3 leaves 13 items.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (ModelRowData rowData : model.rst) {
                                LunchProjectLive lunchProjectLive = new LunchProjectLive();
                                lunchProjectLive.content = rowData.content;
                                lunchProjectLive.photo = rowData.photo;
                                lunchProjectLive.dateWeek = rowData.dateWeek;
                                lunchProjectLive.lunchClassName = rowData.lunchClassName;
                                lunchProjectLive.createUserName = rowData.createUserName;
                                lunchProjectLives.add(lunchProjectLive);
                            }
                        }
                        // The check uses the accumulated list, so a later page that returns
                        // nothing keeps the rows already shown.
                        if (lunchProjectLives.size() > 0) {
                            rv_live.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_live.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(lunchProjectLives);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Inside this callback pageIndex is the parameter and
                // LunchProjectLiveActivity.this.pageIndex is the field. A failed request for page
                // 3 while the field is still 3 drops the field to 2. If a refresh has meanwhile
                // reset the field to 1, it is left alone.
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed load-more steps the index back so the next pull asks for the same page.
                if (pageIndex > 1 && LunchProjectLiveActivity.this.pageIndex == pageIndex) {
                    LunchProjectLiveActivity.this.pageIndex--;
                }
            }

        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Do work to refresh the list here.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // The loading labels are reset on each pull because the header and footer share the same
        // proxy calls.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            // 重新进行加载
            refreshData();
        }

        // A footer pull appends the next page instead of reloading.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            // 加载
            loadMoreData();
        }

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clearing before the fetch is required because the response handler only appends.
        lunchProjectLives.clear();
        pageIndex = 1;
        getLiveRecord(queryDate, pageIndex, pageSize, lunchClassId);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // The page advances before the request is sent, and onFail undoes the step if the request
        // fails.
        pageIndex++;
        getLiveRecord(queryDate, pageIndex, pageSize, lunchClassId);
    }
}
