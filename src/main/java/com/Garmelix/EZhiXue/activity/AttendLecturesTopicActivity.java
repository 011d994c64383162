/*
 * Shows a pull-to-refresh list of lecture topics and opens screens for adding a topic or a record.
 * onCreate builds the views, loads the first page, then wires the listeners. That order matters
 * because both the loader and initListener use the adapter that initView creates. Every load goes
 * through getAttendLecturesTopicList, which appends to the shared attendLectureTopics list and
 * hands it to the adapter. pageIndex tracks the page for the two pull gestures.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AttendLectureTopicAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.AttendLectureTopic;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AttendLecturesTopicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener ,AttendLectureTopicAdapter.OnAddItemClickListener{
    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_topic;
    private AttendLectureTopicAdapter adapter;
    private View empty_view;
    private Button btn_add;
    /**
     * Backing list, passed to the adapter at construction and again on each load; refreshData
     * clears it in place rather than replacing it.
     */
    private List<AttendLectureTopic> attendLectureTopics=new ArrayList<>();

    /**
     * One-based page counter: refreshData resets it to 1 and loadMoreData raises it.
     */
    private int pageIndex=1;
    private int pageSize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendlecturestopic);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
            rl_back.setOnClickListener(this);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            adapter.setOnAddItemClickListener(this);
            btn_add.setOnClickListener(this);
    }

    private void initData() {
        getAttendLecturesTopicList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back=(RelativeLayout)findViewById(R.id.left_layout_back);

        mSwipeRefreshLayout=(PullToRefreshScrollView)findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header pull (refresh) and the footer pull (load more), which onRefresh
        // tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_topic=(NoScrollRecyclerView) findViewById(R.id.rv_topic);
        rv_topic.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager=new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_topic.setLayoutManager(linearLayoutManager);
        // The list sits inside the pull-to-refresh scroll view, so nested scrolling is off and the
        // outer view does all the scrolling.
        rv_topic.setNestedScrollingEnabled(false);
        adapter=new AttendLectureTopicAdapter(this,attendLectureTopics);
        rv_topic.setAdapter(adapter);
        empty_view=findViewById(R.id.empty_view);

        btn_add=(Button)findViewById(R.id.btn_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_add:
                startActivity(new Intent(this,AttendLecturesTopicAddActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        String timeString= DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

        // Header pull: relabel the loading layout for refreshing, stamp the time and reload from
        // page one.
        if(refreshView.isShownHeader()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+timeString);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // Footer pull: relabel the loading layout for loading more and advance the page.
        if(refreshView.isShownFooter()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+timeString);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // Loading here runs synchronously, so the refresh indicator can be stopped as soon as the
        // branches return.
        mSwipeRefreshLayout.onRefreshComplete();
    }


    public void refreshData() {
        // Clearing first keeps the reload from stacking on old rows; without it each pull-down
        // would grow the list by another 20 items.
        attendLectureTopics.clear();
        pageIndex=1;
        getAttendLecturesTopicList(pageIndex,pageSize);
    }

    public void loadMoreData() {
        // Only moves the counter, e.g. from 1 to 2 on the first pull-up; no rows are added here.
        pageIndex++;
    }

    private void getAttendLecturesTopicList(int page,int pageSize){

        // The page and pageSize arguments are not read: each call appends 20 empty
        // AttendLectureTopic items, so the first load shows 20 rows and a refresh shows 20 again.
        for(int i=0;i<20;i++){
            attendLectureTopics.add(new AttendLectureTopic());
        }
        adapter.setDatas(attendLectureTopics);
    }

    @Override
    public void onAddItemClick(AttendLectureTopicAdapter.MyViewHolder holder, int position) {
        // The add action on any row opens the record-add screen; holder and position are not read.
        startActivity(new Intent(this,AttendLecturesRecordAddActivity.class));
        adapter.notifyDataSetChanged();
    }
}
