/*
 * Shows who has read, who has not read and who has not attended a meeting, in three stacked lists
 * inside a pull-to-refresh scroll view. The meeting id comes from the launching intent as
 * linked_id. getMeetingUsers fetches all three lists in one GET and appends the first result
 * entry's lists into the backing lists the adapters were built on. Pulling down clears those lists
 * and fetches again. Tapping the notify action on an unread row posts a reminder for that one
 * user.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ReadAdapter;
import com.Garmelix.EZhiXue.adapter.UnAttendAdapter;
import com.Garmelix.EZhiXue.adapter.UnReadAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.UnAttend;
import com.Garmelix.EZhiXue.bean.UnRead;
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

public class MeetingAttendConditionActivity extends BaseActivity implements View.OnClickListener, UnReadAdapter.OnNotifyClickListener,PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private NoScrollRecyclerView rv_read;
    private NoScrollRecyclerView rv_unread;
    private NoScrollRecyclerView rv_unattend;
    /**
     * Meeting id from the intent. It is sent as id when fetching the user lists and as linked_id
     * when notifying a user.
     */
    private String linked_id;
    /**
     * Backing lists shared with the three adapters. They are only ever appended to, so refreshData
     * must clear them before each refetch or every row would appear twice.
     */
    private List<UnRead> reads = new ArrayList<>();
    private List<UnRead> unreads = new ArrayList<>();
    private List<UnAttend> unattends = new ArrayList<>();
    private ReadAdapter readAdapter;
    private UnReadAdapter unreadAdapter;
    private UnAttendAdapter unattendAdapter;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Copied from the intent. Only the value "1" makes a notify request include id, and
     * MeetingDetailActivity launches this screen with "0".
     */
    private String flag;
    /**
     * Passed through unchanged into each notify request.
     */
    private String create_user;
    /**
     * Added to a notify request only when flag is "1". It is null if the launching intent sets no
     * such extra.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingattendcondition);
        // initView must run first. initData sets the title and starts a request whose callback
        // uses the adapters and the refresh view, and initListener registers on unreadAdapter,
        // which initView creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        unreadAdapter.setOnNotifyClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        linked_id = getIntent().getStringExtra("linked_id");
        id = getIntent().getStringExtra("id");
        tv_title.setText("会议出席情况");
        flag = getIntent().getStringExtra("flag");
        create_user = getIntent().getStringExtra("create_user");

        getMeetingUsers();

    }

    private void initView() {
        //让外层容器获取焦点
        LinearLayout ll_format = (LinearLayout)findViewById(R.id.ll);
        ll_format.setFocusable(true);
        ll_format.setFocusableInTouchMode(true);
        ll_format.requestFocus();

        rl_back = (RelativeLayout)findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout)findViewById(R.id.rightlayout);
        rl_submit.setVisibility(View.GONE);
        tv_title = (TextView)findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView)findViewById(R.id.swipeRefreshLayout);

        // Each list is a NoScrollRecyclerView with nested scrolling off, so the outer
        // PullToRefreshScrollView does all the scrolling. Each list gets its own layout manager
        // because a RecyclerView layout manager cannot be attached to two lists at once.
        rv_read = (NoScrollRecyclerView)findViewById(R.id.rv_read);
        rv_read.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_read.setLayoutManager(fullyLinearLayoutManager);
        rv_read.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_read.setNestedScrollingEnabled(false);
        // The adapter is handed the field list itself, which later responses append into.
        readAdapter = new ReadAdapter(this, reads);
        rv_read.setAdapter(readAdapter);

        rv_unread = (NoScrollRecyclerView)findViewById(R.id.rv_unread);
        rv_unread.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager1 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager1.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_unread.setLayoutManager(fullyLinearLayoutManager1);
        rv_unread.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_unread.setNestedScrollingEnabled(false);
        unreadAdapter = new UnReadAdapter(this, unreads);
        rv_unread.setAdapter(unreadAdapter);

        rv_unattend = (NoScrollRecyclerView)findViewById(R.id.rv_unattend);
        rv_unattend.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager2 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager2.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_unattend.setLayoutManager(fullyLinearLayoutManager2);
        rv_unattend.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_unattend.setNestedScrollingEnabled(false);
        unattendAdapter = new UnAttendAdapter(this, unattends);
        rv_unattend.setAdapter(unattendAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    /**
     * Fetches the three user lists for linked_id with the stored token. Both callbacks end the
     * refresh animation, so a pull does not keep spinning after a failure or an empty result. A
     * missing or empty rst leaves the lists as they are, which right after refreshData means
     * empty.
     */
    private void getMeetingUsers() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", linked_id);
        XutilsHttp.get(this, GlobalUrl.MEETING_ATTEND_USER_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }

                // Appending and handing the lists to the adapters happen on the UI thread because
                // the adapters drive views. Only the first rst entry is read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reads.addAll(model.rst.get(0).readList);
                        readAdapter.setReads(reads);
                        unreads.addAll(model.rst.get(0).unreadList);
                        unreadAdapter.setUnreads(unreads);
                        unattends.addAll(model.rst.get(0).uattendList);
                        unattendAdapter.setUnattends(unattends);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onNotifyClickListener(UnReadAdapter.MyViewHolder holder, int position) {
        // position indexes into unreads, so it has to match the row order of the list the adapter
        // was given.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("user_id", unreads.get(position).user_id);
        params.put("linked_id", linked_id);
        params.put("create_user", create_user);
        // For example, opened with flag "1" and id "42", the body also carries id=42; with flag
        // "0", no id key is sent at all.
        if ("1".equals(flag)) {
            params.put("id", id);
        }
        XutilsHttp.post2(this, GlobalUrl.MEETING_NOTIFY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A toast with the server message appears only when code is "1".
                if ("1".equals(model.code)) {
                    Toast.makeText(MeetingAttendConditionActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提交中...");
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time in abbreviated form, shown as the last-updated label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Only a pull that reveals the header reloads the lists. Otherwise this method changes
        // nothing.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

            refreshData();
        }
    }

    /**
     * Clears all three lists before refetching, because getMeetingUsers appends to them rather
     * than replacing them.
     */
    public void refreshData() {
        reads.clear();
        unreads.clear();
        unattends.clear();
        getMeetingUsers();
    }
}
