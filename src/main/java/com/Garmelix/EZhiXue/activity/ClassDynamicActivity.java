/*
 * Shows a class's posts in a list that pulls down to reload and pulls up to page in more, ten at a
 * time. onCreate binds views, reads the grade, class and class name from the launching Intent,
 * fetches page 1, then wires clicks and event registration. Each fetch appends to the shared notes
 * list, which the adapter is handed again on success. Row callbacks open detail, comment, contact
 * or new-post screens, and praise taps flip the count locally before posting to the server. Bus
 * events of types 5 and 6 reload from page one; type 14 drops the last row opened.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.NoteAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级动态
 */
public class ClassDynamicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        NoteAdapter.OnRecyclerViewItemClickListener, NoteAdapter.OnPraiseClickListener, NoteAdapter.OnDiscussClickListener,
        NoteAdapter.OnPhotoClickListener, NoteAdapter.OnEmptyGridViewClickListener {

    /**
     * Request code for the comment screen that onDiscussClickListener opens when a post has no
     * comments.
     */
    private static final int REQUEST_ZHUTIE_CODE = 0;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private NoScrollRecyclerView rv_note;
    /**
     * Backing list shared with the adapter: refreshData clears it, each successful fetch appends
     * to it, and a type 14 event removes from it.
     */
    private List<Rst> notes = new ArrayList<>();
    private NoteAdapter adapter;
    /**
     * Next page to request, starting at 1; loadMoreData advances it, refreshData resets it, and
     * onFail in getNoteList may step it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private RelativeLayout rl_add;
    private String className;
    /**
     * Only written by onDiscussClickListener, to choose which screen to open.
     */
    private String count;
    private String grade_id;
    private String class_id;
    /**
     * Row last opened through onItemClick or onEmptyGridViewClickListener, which a type 14 event
     * removes; null until a row is opened.
     */
    private Rst note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classdynamic);
        // initView must run first so the fields are bound, and initData creates the adapter that
        // initListener then registers callbacks on, so swapping those two would reach a null
        // adapter.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy, so onMessageEvent stops once the screen is gone.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnPraiseClickListener(this);
        adapter.setOnDiscussClickListener(this);
        adapter.setOnPhotoClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
    }

    private void initData() {
        // 设置刷新模式
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_note.setHasFixedSize(true);
        // 1 = 垂直方向
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this, 1, false);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_note.setLayoutManager(layoutManager);
        rv_note.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        // The list sits inside the pull-to-refresh scroll view, so its own nested scrolling is off
        // and the outer view does the scrolling.
        rv_note.setNestedScrollingEnabled(false);
        adapter = new NoteAdapter(this, notes);
        rv_note.setAdapter(adapter);
        // Extras are read before the first fetch because getNoteList sends class_id and grade_id;
        // a missing extra leaves the field null.
        grade_id = getIntent().getStringExtra("grade_id");
        class_id = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class");
        tv_title.setText(className);
        getNoteList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        rv_note = (NoScrollRecyclerView) findViewById(R.id.rv_note);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                Intent intent = new Intent(this, NoteAddActivity.class);
                // Opens the new-post screen with tag "0" and the same class identifiers this list
                // was loaded with.
                intent.putExtra("tag", "0");
                intent.putExtra("grade_id", grade_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("class", className);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDiscussClickListener(NoteAdapter.MyViewHolder holder, int position) {
        count = notes.get(position).count;
        // A post with count "0" goes straight to writing a comment that replies to the post
        // itself, with its id as both razer_id and reply_id; any other count, null included, opens
        // the detail screen.
        if ("0".equals(count)) {
            Intent intentcomment = new Intent(this, NoteCommentAddActivity.class);
            intentcomment.putExtra("type", "0");
            intentcomment.putExtra("razer_id", notes.get(position).id);
            intentcomment.putExtra("reply_id", notes.get(position).id);
            intentcomment.putExtra("reply_user", notes.get(position).createName);
            startActivityForResult(intentcomment, REQUEST_ZHUTIE_CODE);
        } else {
            Intent intent = new Intent(this, NoteDetailActivity.class);
            intent.putExtra("razer_id", notes.get(position).id);
            startActivity(intent);
        }
    }

    @Override
    public void onEmptyGridViewClickListener(NoteAdapter.MyViewHolder holder, Rst note) {
        // Remembered so a later type 14 event can remove this row; the detail screen gets the
        // praise count, praise flag and comment count along with the id.
        this.note = note;
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("razer_id", note.id);
        intent.putExtra("point", note.point);
        intent.putExtra("count", note.count);
        intent.putExtra("point_flag", note.point_flag);
        startActivity(intent);
    }

    @Override
    public void onPhotoClickListener(NoteAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // The row's create_by is what the contact screen receives as userId.
        intent.putExtra("userId", notes.get(position).create_by);
        startActivity(intent);
    }

    @Override
    public void onPraiseClickListener(NoteAdapter.MyViewHolder holder, int position) {
        // Toggles praise locally before the request: with point_flag "0" and point "4", the count
        // becomes "5" and the flag "1"; any other flag counts as praised and decrements, so "5"
        // becomes "4" with flag "0". point has to parse as an integer or Integer.valueOf throws.
        TextView tv_praise_count = (TextView) holder.itemView.findViewById(R.id.tv_praise_count);
        String point = notes.get(position).point;
        ImageView iv_point = (ImageView) holder.itemView.findViewById(R.id.iv_praise);
        if ("0".equals(notes.get(position).point_flag)) {
            notes.get(position).point = String.valueOf(Integer.valueOf(point) + 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "1";
            iv_point.setImageResource(R.mipmap.circle_praise);
        } else {
            notes.get(position).point = String.valueOf(Integer.valueOf(point) - 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "0";
            iv_point.setImageResource(R.mipmap.circle_unpraise);
        }
        // Only the token and post id are sent; the view already shows the new state and the reply
        // is not read.
        subPraise(position);
    }

    private void subPraise(int position) {
        Map<String, Object> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("razer_id", notes.get(position).id);
        XutilsHttp.post(this, GlobalUrl.NOTE_PRAISE_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model Model) {

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onItemClick(View view, Rst note) {
        // Same hand-off as onEmptyGridViewClickListener, including remembering the row for type 14
        // events.
        this.note = note;
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("razer_id", note.id);
        intent.putExtra("point", note.point);
        intent.putExtra("count", note.count);
        intent.putExtra("point_flag", note.point_flag);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // One timestamp, date and time in abbreviated form, feeds whichever last-updated label is
        // set below.
        String formatDateTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 如果下拉刷新
        if (refreshView.isShownHeader()) {
            // 更改标签
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            // 更改labels
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + formatDateTime);
            Log.i("===== ", "下拉加载数据");
            // A visible header means a pull-down, so the labels switch to refresh wording before
            // reloading from page one.
            refreshData();
        }
        // 如果上拉加载
        if (refreshView.isShownFooter()) {
            // 更改标签
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            // 更改labels
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + formatDateTime);
            Log.i("===== ", "上拉加载数据");
            // A visible footer means a pull-up; the two checks are independent, and each swaps
            // only the labels for its own direction before its own load.
            loadMoreData();
        }
    }

    //刷新数据
    public void refreshData() {
        // The list is emptied before the request is sent, so page 1 is appended to an empty list
        // in onResponse.
        notes.clear();
        pageIndex = 1;
        getNoteList(pageIndex, pageSize);
    }

    //加载更多
    public void loadMoreData() {
        // The page number is advanced before the request and onFail steps it back.
        pageIndex++;
        getNoteList(pageIndex, pageSize);
    }

    //获取班级动态列表
    private void getNoteList(final int pageIndex, final int pageSize) {
        // The parameters shadow the fields of the same name, so the callbacks below use
        // ClassDynamicActivity.this.pageIndex to reach the field.
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("pageIndex", pageIndex + "");
        param.put("pageSize", pageSize + "");
        param.put("class_id", class_id);
        param.put("grade_id", grade_id);

        // 日志中不输出token
        Map<String, Object> logParam = new HashMap<>(param);
        // Only this token-free copy is logged; the request itself still sends the token.
        logParam.remove("token");
        Log.i("========map ", new Gson().toJson(logParam));
        XutilsHttp.get(this, GlobalUrl.CLASS_NOTE_LIST_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model Model) {
                // 完成刷新
                mSwipeRefreshLayout.onRefreshComplete();
                // onRefreshComplete runs first so the spinner stops even when rst is null; rows
                // are only ever appended, so paging depends on refreshData having cleared the
                // list.
                if (Model.rst != null) {
                    notes.addAll(Model.rst);
                    adapter.setDatas(notes);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Steps back only for a later page whose number the field still holds: loading
                // page 3 fails and the field goes from 3 to 2, but if a refresh reset it to 1
                // meanwhile the stale failure leaves it alone, and page 1 never goes below 1.
                if (pageIndex > 1 && ClassDynamicActivity.this.pageIndex == pageIndex) {
                    ClassDynamicActivity.this.pageIndex--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Types 5 and 6 both reload from page one; type 14 removes the row remembered in note and
        // hands the list to the adapter again.
        if (event.getType() == 5) {
            refreshData();
        }
        if (event.getType() == 14) {
            notes.remove(note);
            adapter.setDatas(notes);
        }
        if (event.getType() == 6) {
            refreshData();
        }
    }
}
