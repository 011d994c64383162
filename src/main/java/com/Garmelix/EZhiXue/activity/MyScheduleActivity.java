/*
 * Shows the user's schedule as a paged list grouped by date, fetching pages from the server with
 * the stored token and appending each page to the shared schedules list that backs the adapter.
 * Pulling down resets to page 1 and clears the list; pulling up asks for the next page. The add
 * button opens MyScheduleAddActivity with flag "0", and tapping an entry opens it with flag "1"
 * and that entry. That screen posts event 17 or 19 back, and onMessageEvent reacts by reloading or
 * by removing the remembered entry locally.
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
import com.Garmelix.EZhiXue.adapter.ScheduleAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.bean.Schedule;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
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
 * 我的日程
 */

public class MyScheduleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, ScheduleAdapter.OnListViewItemClickListener {

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private NoScrollRecyclerView rv_schedule;
    private ScheduleAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so pages accumulate here and
     * only refreshData clears it.
     */
    private List<Schedule> schedules = new ArrayList<>();
    /**
     * 1-based page number that is advanced before a request and rolled back by onFail when a later
     * page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set by onItemClick so a later delete event (19) knows which date group and entry to remove.
     */
    private int parentPosition;
    private RstList schedule;
    private Button btn_schedule;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myschedule);
        // initView must run first because initData and initListener use the views and adapter it
        // creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_schedule.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("我的日程");
        getScheduleList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        RelativeLayout rl_save= (RelativeLayout) findViewById(R.id.right_layout_add);
        rl_save.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables header pull and footer pull, which onRefresh tells apart to choose between
        // reload and load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_schedule = (NoScrollRecyclerView) findViewById(R.id.rv_schedule);
        rv_schedule.setHasFixedSize(true);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_schedule.setLayoutManager(mLayoutManager);
        // The list sits inside the pull-to-refresh scroll view, so nested scrolling is turned off
        // here.
        rv_schedule.setNestedScrollingEnabled(false);
        adapter = new ScheduleAdapter(this, schedules);
        rv_schedule.setAdapter(adapter);
        btn_schedule= (Button) findViewById(R.id.btn_schedule);
        empty_view= findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_schedule:
                Intent intent= new Intent(this,MyScheduleAddActivity.class);
                // Flag "0" opens the second screen in new-entry mode with editable fields and a
                // save button.
                intent.putExtra("flag","0");
                startActivity(intent);
                break;
        }
    }

    public void refreshData() {
        // Clearing before fetching page 1 makes the response replace the list instead of appending
        // to stale groups.
        schedules.clear();
        pageIndex = 1;
        getScheduleList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Incremented before the request; if it fails, onFail steps it back so the same page is
        // retried on the next pull.
        pageIndex++;
        getScheduleList(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately, and each sets its own labels before starting
        // its load.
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
     * 日程列表
     * @param pageIndex
     * @param pageSize
     */
    private void getScheduleList(final int pageIndex, int pageSize) {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(this,"token"));
        maps.put("pageIndex", pageIndex+"");
        maps.put("pageSize", pageSize+"");

        XutilsHttp.get(this, GlobalUrl.SCHEDULE_LIST_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the refresh indicator before the null check, so it ends even when no model
                // arrives.
                mSwipeRefreshLayout.onRefreshComplete();
                // A null or empty page still updates the UI, so a cleared list shows the empty
                // view.
                if(model!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each Rst becomes one Schedule holding its date and its entry list,
                            // appended after earlier pages; for example, page 1 with 3 groups and
                            // page 2 with 2 gives 5 groups.
                            if(model.rst!=null) for(Rst r:model.rst){
                                Schedule s = new Schedule();
                                s.calendarDate= r.calendarDate;
                                s.list = r.list;
                                schedules.add(s);
                            }
                            // Both branches hand the list to the adapter, so an empty result after
                            // a refresh also clears the displayed rows before the empty view is
                            // shown.
                            if(schedules.size()>0){
                                rv_schedule.setVisibility(View.VISIBLE);
                                empty_view.setVisibility(View.GONE);
                                adapter.setDatas(schedules);
                            }else{
                                adapter.setDatas(schedules);
                                rv_schedule.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only when a later page failed and no newer request has changed the
                // field; for example, page 3 failing while pageIndex is still 3 sets it to 2, but
                // a refresh that reset it to 1 is left alone.
                if (pageIndex > 1 && MyScheduleActivity.this.pageIndex == pageIndex) {
                    MyScheduleActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }


    @Override
    public void onItemClick(View itemView, int parentPosition, int childPosition) {
        this.parentPosition=parentPosition;
        // parentPosition picks the date group and childPosition the entry inside that group's
        // list.
        this.schedule = schedules.get(parentPosition).list.get(childPosition);
        Intent intent= new Intent(this,MyScheduleAddActivity.class);
        intent.putExtra("flag","1");
        // The entry goes as an extra, which MyScheduleAddActivity reads back with
        // getParcelableExtra.
        intent.putExtra("schedule", this.schedule);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // 17: 日程已保存, 19: 日程已删除
        if (event.getType() == 17) {
            // A saved entry reloads the whole list from page 1 rather than being inserted locally.
            refreshData();
        }
        if(event.getType()==19){
            // Removes the entry remembered by the last onItemClick from its group without a
            // network call; the date group itself stays even if its list becomes empty.
            schedules.get(parentPosition).list.remove(schedule);
            adapter.notifyDataSetChanged();
        }
    }

}
