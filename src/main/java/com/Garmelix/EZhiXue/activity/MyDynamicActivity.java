/*
 * Shows the signed-in user's own notes in a paged list inside a pull-to-refresh scroll view.
 * Pulling down reloads page one and pulling up appends the next page. Each page is fetched with
 * the stored token and appended to the shared notes list, which the adapter receives when it is
 * built and again after every load. Adapter taps open the detail, comment, author or add screens,
 * and praise taps change the count on screen before posting to the server. EventBus messages of
 * types 5, 6 and 14 reload the list or drop the note last opened.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *我的动态页面显示
 *
 */
public class MyDynamicActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener,NoteAdapter.OnRecyclerViewItemClickListener, NoteAdapter.OnPraiseClickListener,
        NoteAdapter.OnDiscussClickListener, NoteAdapter.OnPhotoClickListener, NoteAdapter.OnEmptyGridViewClickListener{

    private RelativeLayout rl_back, rl_add;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_note;
    private NoteAdapter adapter;
    /**
     * Note last opened through an item or empty-grid tap, kept so a type-14 event can remove it
     * from the list.
     */
    private Rst note;
    /**
     * Single list instance shared with the adapter; pages are appended to it and a refresh clears
     * it.
     */
    private List<Rst> notes = new ArrayList<>();
    /**
     * One-based page number of the last page requested; getNoteList's failure callback rolls it
     * back after a failed later page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Comment count string of the note whose discuss button was tapped last, starting at "0".
     */
    private String count = "0";
    private static final int REQUEST_ZHUTIE_CODE = 0;

    /**
     * initView must run before initData, which configures the views it finds, and initData before
     * initListener, which registers listeners on the adapter that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydynamic);
        initView();
        initData();
        initListener();
        // Registers for EventBus messages so onMessageEvent is called; onDestroy unregisters.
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
        this.adapter.setOnEmptyGridViewClickListener(this);
    }

    private void initData() {
        // BOTH enables the header and the footer, so onRefresh may see either a pull-down or a
        // pull-up.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_note.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this,
                FullyLinearLayoutManager.VERTICAL, false);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_note.setLayoutManager(manager);
        rv_note.addItemDecoration(new DividerItemDecoration(
                this, 1));
        // Nested scrolling is turned off so the surrounding pull-to-refresh scroll view does the
        // scrolling.
        rv_note.setNestedScrollingEnabled(false);
        // The adapter gets the same notes list that later loads append to.
        adapter = new NoteAdapter(this, notes);
        rv_note.setAdapter(adapter);
        // Requests the first page, pageIndex 1 with pageSize 10.
        getNoteList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        rv_note = (NoScrollRecyclerView) findViewById(R.id.rv_note);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // 跳转到添加动态页面
                startActivity(new Intent(MyDynamicActivity.this,NoteAddActivity.class));
                break;
        }
    }

    @Override
    public void onDiscussClickListener(NoteAdapter.MyViewHolder holder, int position) {
        // 没有评论时跳转到评论页面，否则跳转到详情页面
        count = notes.get(position).count;
        if ("0".equals(count)){
            Intent intent = new Intent(this, NoteCommentAddActivity.class);
            intent.putExtra("type","0");
            intent.putExtra("razer_id", notes.get(position).id);
            // The reply target is the note itself, so reply_id carries the same id as razer_id.
            intent.putExtra("reply_id", notes.get(position).id);
            intent.putExtra("reply_user", notes.get(position).createName);
            startActivityForResult(intent, REQUEST_ZHUTIE_CODE);
        }else {
            Intent intent = new Intent(this, NoteDetailActivity.class);
            intent.putExtra("razer_id", notes.get(position).id);
            startActivity(intent);
        }

    }

    @Override
    public void onEmptyGridViewClickListener(NoteAdapter.MyViewHolder holder, Rst note) {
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
        // 跳转到个人信息页面
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // The author id from create_by selects whose profile is shown.
        intent.putExtra("userId",notes.get(position).create_by);
        startActivity(intent);
    }

    @Override
    public void onPraiseClickListener(NoteAdapter.MyViewHolder holder, int position) {
        TextView tv_praise_count = (TextView)holder.itemView.findViewById(R.id.tv_praise_count);
        String point = notes.get(position).point;
        ImageView iv_praise = (ImageView) holder.itemView.findViewById(R.id.iv_praise);
        if ("0".equals(notes.get(position).point_flag)){
            notes.get(position).point = String.valueOf(Integer.valueOf(point) + 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "1";
            iv_praise.setImageResource(R.mipmap.circle_praise);
        }else {
            notes.get(position).point = String.valueOf(Integer.valueOf(point) - 1);
            tv_praise_count.setText(notes.get(position).point);
            notes.get(position).point_flag = "0";
            iv_praise.setImageResource(R.mipmap.circle_unpraise);
        }
        subPraise(position);
    }
    // 提交点赞请求
    private void subPraise(int position){
        // Only the token and the note id are sent, for praising and unpraising alike.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("razer_id", notes.get(position).id);
        // Neither callback reads the result, so the count stays as it was changed on screen.
        XutilsHttp.post(this, GlobalUrl.NOTE_PRAISE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model rst) {


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onItemClick(View view, Rst note) {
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
        // 获取系统当前时间
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // 下拉刷新操作
        if (refreshView.isShownHeader()) {
            // 下拉刷新内容展示以及维护
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            // The labels are set again on every refresh so they match the direction just used.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 上拉加载操作
        if (refreshView.isShownFooter()) {
            // 上拉加载内容展示以及维护
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * The list is emptied before the request, so it stays empty until page one arrives.
     */
    public void refreshData() {
        notes.clear();
        pageIndex = 1;
        getNoteList(pageIndex, pageSize);
    }

    /**
     * Pull-up asks for the page after the last one requested.
     */
    public void loadMoreData() {
        // The counter is raised before the request and is lowered again in onFail.
        pageIndex++;
        getNoteList(pageIndex,pageSize);
    }

    /**
     * The final pageIndex parameter hides the field and is the value the failure callback uses for
     * its rollback.
     */
    private void getNoteList(final int pageIndex, int pageSize){
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.MY_NOTE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model rst) {
                // The refresh indicator is stopped whatever the response holds.
                mSwipeRefreshLayout.onRefreshComplete();
                // A null page hides the list and shows the empty view, whichever page was asked
                // for.
                if (rst.rst != null){
                    rv_note.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    // Rows are appended, never replaced; a reload clears the list beforehand in
                    // refreshData.
                    notes.addAll(rst.rst);
                    adapter.setDatas(notes);
                }else{
                    rv_note.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure the indicator stops and a failed later page is requested again next time.
                mSwipeRefreshLayout.onRefreshComplete();
                // When page 3 fails, the field goes back to 2, so the next pull-up asks for page 3
                // again; a failed page 1 leaves the field at 1.
                if (pageIndex > 1) {
                    MyDynamicActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * Unregisters from EventBus, undoing registEvent from onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity messageEvent) {
        // Type 5 reloads from page one.
        if (messageEvent.getType() == 5) {
            refreshData();
        }
        if (messageEvent.getType() == 14) {
            // Removes the note last opened through an item or empty-grid tap; before any such tap
            // note is null.
            notes.remove(note);
            adapter.setDatas(notes);
        }
        if (messageEvent.getType() == 6){
            // Adds one to the remembered comment count, which must parse as an integer, and then
            // reloads the list.
            count = String.valueOf(Integer.valueOf(count) + 1);
            refreshData();
        }
    }
}
