/*
 * Shows a list of class swaps in one of three modes picked by the "tag" intent extra, backed by
 * one list shared with ExClassAdapter. Mode "0" edits rows handed in by the caller and, once every
 * row is checked, posts the list as an event and closes. Mode "1" fetches a finished swap by
 * leaveId and type. Any other tag pages through the server list with pull-down refresh and pull-up
 * load-more. Tapping a receiver photo stores the row index and opens ExClassPickContactActivity;
 * events coming back then remove or replace the row at that stored index.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ExClassAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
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

public class ExClassActivity extends BaseActivity implements View.OnClickListener,
        ExClassAdapter.OnReceiverPhotoClickListener, PullToRefreshBase.OnRefreshListener,ExClassAdapter.OnSenderPhotoClickListener {

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_exclass;
    private ExClassAdapter adapter;
    /**
     * Given to the adapter when it is built; mode "0" replaces it with the intent list, and both
     * fetch callbacks append to it rather than replace it, so refreshData must clear it first.
     */
    private List<ExClass> exClasses = new ArrayList<>();
    /**
     * Mode selector read from the intent: "0", "1", or anything else (including null) for the
     * paged list mode; it is also forwarded to the picker screen.
     */
    private String tag;
    private RelativeLayout rl_back;
    private RelativeLayout rl_sure;
    private TextView tv_title;
    private TextView tv_sure;
    private String leaveId;
    private String type;
    private View empty_view;
    /**
     * Index of the row whose receiver photo was tapped last; both onMessageEvent overloads act on
     * this index, and it stays -1 until such a tap happens.
     */
    private int position = -1;
    /**
     * 1-based page requested by getExClassList: reset to 1 on refresh, raised by one on load-more
     * and lowered by one when a fetch fails, so a failed request for page 3 leaves it at 2 and the
     * next pull-up asks for page 3 again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclass);

        // initView must run first because initData and initListener use the views and the adapter
        // it creates; registEvent is paired with unregistEvent in onDestroy.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnSenderPhotoClickListener(this);
        adapter.setOnReceiverPhotoClickListener(this);
    }

    private void initData() {
        tag = getIntent().getStringExtra("tag");
        // Mode "0": shows the confirm action, uses the caller's parcelable list as it arrives and
        // disables pulling, since nothing is fetched.
        if ("0".equals(tag)) {
            tv_title.setText("调课");
            tv_sure.setText("确定");
            rl_sure.setVisibility(View.VISIBLE);
            exClasses = getIntent().getParcelableArrayListExtra("exClasses");
            if (exClasses != null && exClasses.size() != 0) {
                adapter.setDatas(exClasses);
            }
            mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if ("1".equals(tag)) {
            tv_title.setText("调课详情");
            rl_sure.setVisibility(View.GONE);
            leaveId = getIntent().getStringExtra("leaveId");
            type = getIntent().getStringExtra("type");
            getExClassFinishList(leaveId, type);
        } else {
            tv_title.setText("调课");
            rl_sure.setVisibility(View.GONE);
            getExClassList();
            mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_sure = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rv_exclass = (NoScrollRecyclerView) findViewById(R.id.rv_exclass);
        // Nested scrolling is turned off below so the outer pull-to-refresh scroll view handles
        // all scrolling of the list.
        rv_exclass.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_exclass.setLayoutManager(linearLayoutManager);
        rv_exclass.setNestedScrollingEnabled(false);
        adapter = new ExClassAdapter(this, exClasses);
        rv_exclass.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                sure();
                break;
        }
    }

    /**
     * Confirms mode "0": the whole list goes back through postEvent only when every row has been
     * checked; otherwise the screen stays open with a hint.
     */
    private void sure() {
        if (isCheckAll(exClasses)) {
            postEvent(exClasses);
            finish();
        } else {
            Toast.makeText(ExClassActivity.this, "请先调完所有要调的课", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false at the first unchecked row; an empty list returns true, so confirming with no
     * rows still posts and closes.
     */
    private boolean isCheckAll(List<ExClass> exClasses) {
        for (ExClass exClass : exClasses) {
            if (!exClass.isCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests page pageIndex of pageSize rows with the stored token. Rows without a
     * class_user_name are dropped and kept rows are appended to exClasses, so load-more
     * accumulates pages, e.g. two full pages give 20 rows. The list or the empty view is then
     * chosen by the total collected so far, not by this page alone.
     */
    private void getExClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(ExClassActivity.this, "token"));
        params.put("pageIndex", pageIndex+"");
        params.put("pageSize", pageSize+"");
        XutilsHttp.get(ExClassActivity.this, GlobalUrl.EXCLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m.rst != null && m.rst.size() != 0) {
                            for (Rst rst : m.rst) {
                                if (rst.class_user_name != null) {
                                    ExClass exClass = new ExClass();
                                    exClass.id = rst.id;
                                    exClass.weekly = rst.weekly;
                                    exClass.status = rst.status;
                                    exClass.senderName = rst.class_user_name;
                                    exClass.senderId = rst.class_user;
                                    exClass.senderPhoto = rst.photo;
                                    exClass.class_remark = rst.class_remark;
                                    exClass.class_time = rst.class_time;
                                    exClass.subject_name = rst.subject_name;
                                    exClass.gradeName = rst.grade_name;
                                    exClass.className = rst.class_name;
                                    exClass.section_name = rst.section_name;
                                    exClass.section = rst.section;
                                    exClasses.add(exClass);
                                }
                            }
                        }
                        if (exClasses.size() > 0) {
                            Log.i("====== ", exClasses.size()+"");
                            rv_exclass.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(exClasses);
                        } else {
                            rv_exclass.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Undo the load-more increment so the same page is retried next time; page 1 is
                // never lowered.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
            }
        });
    }

    /**
     * Loads the finished swap for one leave. Unlike getExClassList it sends no paging parameters,
     * takes sender and receiver from separate fields, stores the section into section_id and marks
     * every row with tag "1". Rows are appended to exClasses, and an empty response leaves the
     * list as it was.
     */
    private void getExClassFinishList(String leaveId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(ExClassActivity.this, "token"));
        params.put("leaveId", leaveId);
        params.put("type", type);
        XutilsHttp.get(ExClassActivity.this, GlobalUrl.EXCLASS_FINISH_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (m.rst != null && m.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Rst entity : m.rst) {
                                ExClass ec = new ExClass();
                                ec.id = entity.id;
                                ec.weekly = entity.weekly;
                                ec.status = entity.status;
                                ec.class_remark = entity.class_remark;
                                ec.class_time = entity.class_time;
                                ec.subject_name = entity.subjectName;
                                ec.gradeName = entity.grade_name;
                                ec.className = entity.class_name;
                                ec.section_name = entity.section_name;
                                ec.section_id = entity.section;
                                ec.senderName = entity.userName;
                                ec.senderPhoto = entity.userPhoto;
                                ec.senderId = entity.class_user;
                                ec.receiverName = entity.byclass_userName;
                                ec.receiverId = entity.byclass_user;
                                ec.receiverPhoto = entity.byUserPhoto;
                                // The shown callers only reach this method in mode "1", where auto
                                // becomes true.
                                if ("0".equals(tag) || "1".equals(tag)) {
                                    ec.auto = true;
                                } else {
                                    ec.auto = false;
                                }
                                ec.tag = "1";
                                exClasses.add(ec);
                            }
                            adapter.setDatas(exClasses);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Event type 30 is posted by ExClassPickContactActivity after a successful swap update; it
     * removes the row picked by the last receiver-photo tap.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        if (eventEntity.getType() == 30) {
            exClasses.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row at the stored position with the received ExClass; a null payload changes
     * nothing here but is still passed to the base class first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExClass exClass) {
        super.onMessageEvent(exClass);
        if (exClass != null) {
            exClasses.set(position, exClass);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The view reports which end was pulled: a header pull sets refresh labels and reloads from
     * page 1, a footer pull sets load labels and fetches the next page. Both labels carry the
     * current date and time.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {//refresh
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {//load_more
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Clearing and notifying before the request removes stale rows at once; without the clear, the
     * appending callbacks would duplicate the list.
     */
    public void refreshData() {
        exClasses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        if ("1".equals(tag)) {
            getExClassFinishList(leaveId, type);
        } else {
            getExClassList();
        }
    }

    /**
     * Raises the page before fetching; getExClassList lowers it again if the request fails.
     */
    public void loadMoreData() {
        pageIndex += 1;
        if ("1".equals(tag)) {
            getExClassFinishList(leaveId, type);
        } else {
            getExClassList();
        }
    }

    /**
     * Stores the tapped index for the events that come back from the picker, then passes the row
     * and the current mode to it.
     */
    @Override
    public void onReceiverPhotoClickListener(ExClassAdapter.MyViewHolder holder, int position) {
        ExClassActivity.this.position = position;
        Intent intent = new Intent(ExClassActivity.this, ExClassPickContactActivity.class);
        intent.putExtra("exClass", exClasses.get(position));
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    /**
     * Opens the sender's contact page only in the default list mode; in modes "0" and "1" the tap
     * does nothing.
     */
    @Override
    public void onSenderPhotoClickListener(ExClassAdapter.MyViewHolder holder, int position) {
        if (!"0".equals(tag) && !"1".equals(tag)) {
            Intent intent = new Intent(ExClassActivity.this, ContactDetailActivity.class);
            intent.putExtra("userId", exClasses.get(position).senderId);
            startActivity(intent);
        }
    }
}
