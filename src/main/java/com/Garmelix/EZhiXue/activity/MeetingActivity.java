/*
 * Lists meetings in a pull-to-refresh scroll view, fetches them page by page with the saved token,
 * and opens a meeting's details when it is tapped. Pulling down, or an event of type 7, calls
 * refreshData, which empties the list and reloads page 1. Pulling up calls loadMoreData, which
 * requests the next page and appends it. listGeneration tags each request so responses sent before
 * the latest refresh are dropped, and a failed load rolls pageIndex back so the same page is asked
 * for again.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MeetingListAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Meeting;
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

public class MeetingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, MeetingListAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_meeting;
    private MeetingListAdapter meetingAdapter;
    private List<Meeting> meetings = new ArrayList<Meeting>();
    private TextView tv_title;
    /**
     * One-based number of the last page requested; refreshData resets it and onFail may step it
     * back.
     */
    private int pageIndex = 1;//当前页
    private int pageSize = 10;//每页条数
    /**
     * Raised by each refresh; a callback whose captured value differs belongs to an older list and
     * is ignored.
     */
    private int listGeneration = 0;
    private View empty_view;
    private Button btn_addMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingmanage);

        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_addMeeting.setOnClickListener(this);
        //RecyclerView点击事件
        meetingAdapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("会议");
        //获取会议列表
        getMeetingList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The title bar's add button is hidden; adding goes through btn_addMeeting instead.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        btn_addMeeting = (Button) findViewById(R.id.btn_addMeeting);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH mode enables the header (refresh) and the footer (load more) that onRefresh tells
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_meeting = (NoScrollRecyclerView) findViewById(R.id.rv_meeting);
        rv_meeting.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置列表的方向
        rv_meeting.setLayoutManager(layoutManager);
        //设置分割线
        rv_meeting.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Nested scrolling is off, so the outer PullToRefreshScrollView does the scrolling.
        rv_meeting.setNestedScrollingEnabled(false);
        meetingAdapter = new MeetingListAdapter(MeetingActivity.this, meetings);
        rv_meeting.setAdapter(meetingAdapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_addMeeting:
                startActivity(new Intent(MeetingActivity.this, MeetingAddActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // One timestamp string serves whichever last-updated label is set below.
        String label = DateUtils.formatDateTime(MeetingActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The proxy labels are reset in each branch because header and footer share one loading
        // layout; the header branch restarts paging and the footer branch moves forward.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            loadMoreData();
        }
    }

    public void refreshData() {
        // Emptied before the request, so page 1 replaces the old entries instead of being appended
        // to them.
        meetings.clear();
        pageIndex = 1;
        // Invalidates requests still in flight; for example, a page 3 load sent before this
        // refresh would otherwise append its rows to the new list.
        listGeneration++;
        getMeetingList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Advanced before the request; onFail undoes the step, so if page 3 fails the field
        // returns to 2 and the next pull asks for page 3 again.
        pageIndex += 1;
        getMeetingList(pageIndex, pageSize);
    }

    private void getMeetingList(final int pageIndex, int pageSize) {

        // Captured when the request is sent and compared in both callbacks.
        final int generation = listGeneration;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(MeetingActivity.this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        XutilsHttp.get(MeetingActivity.this, GlobalUrl.MEETING_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A stale response also skips onRefreshComplete; the newer request's own callback
                // ends the indicator.
                if (generation != listGeneration) {
                    return;
                }
                mSwipeRefreshLayout.onRefreshComplete();
                // Each Rst row is copied field by field into a new Meeting and appended; a null or
                // empty rst adds nothing.
                if (model.rst != null && model.rst.size() > 0) {
                    for (Rst rst : model.rst) {
                        Meeting meeting = new Meeting();
                        meeting.id = rst.id;
                        meeting.total = rst.total;
                        meeting.meet_name = rst.meet_name;
                        meeting.conference_name = rst.conference_name;
                        meeting.start_time = rst.start_time;
                        meeting.readCount = rst.readCount;
                        meeting.count = rst.count;
                        meeting.state = rst.state;
                        meetings.add(meeting);
                    }
                }
                // Visibility depends on the whole accumulated list, so an empty later page keeps
                // earlier rows on screen.
                if (meetings.size() > 0) {
                    rv_meeting.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                } else {
                    rv_meeting.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
                // The adapter receives the same list object every time.
                meetingAdapter.setDatas(meetings);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (generation != listGeneration) {
                    return;
                }
                mSwipeRefreshLayout.onRefreshComplete();
                // The parameter pageIndex shadows the field: the field is set to one less than the
                // failed page, and a failed page 1 is not stepped below 1.
                if (pageIndex > 1) {
                    MeetingActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(MeetingActivity.this, MeetingDetailActivity.class);
        // position indexes the same list that the adapter shows, so the tapped row's id is passed
        // to MeetingDetailActivity as "id".
        intent.putExtra("id", meetings.get(position).id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    //EventBus接收消息,更新会议列表
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Only type 7 is acted on here, by reloading from page 1; other types are ignored.
        switch (event.getType()) {
            case 7://会议列表
                refreshData();
                break;
            default:
                break;
        }
    }
}
