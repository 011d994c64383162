/*
 * Comment list screen built on a pull-to-refresh scroll view that holds a non-scrolling recycler
 * view. A pull from the top or the bottom calls onRefresh, which relabels the loading header or
 * footer, calls refreshData or loadMoreData, and then ends the refresh state. Back in the title
 * bar closes the screen; the right title button is hidden.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class NoteCommentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RelativeLayout rl_back, rl_right;
    private TextView tv_title;
    private NoScrollRecyclerView rv_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notecomment);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("评论");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_right.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH allows pulling down from the top and up from the bottom; onRefresh tells the two
        // apart by whether the header or the footer is shown.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_comment = (NoScrollRecyclerView) findViewById(R.id.rv_askForLeave);
        rv_comment.setHasFixedSize(true);
        // Vertical linear layout; nested scrolling is turned off below, so the list moves with the
        // outer scroll view instead of scrolling on its own.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_comment.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                NoteCommentActivity.this.finish();
                break;
        }
    }

    @Override public void onRefresh(PullToRefreshBase refreshView) {
        // The current time with date, time and abbreviated names, shown as the last update or last
        // load time.
        String s = DateUtils.formatDateTime(this, System.currentTimeMillis(),
          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + s);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + s);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // Called as soon as the data method returns, which ends the pull state for either
        // direction.
        mSwipeRefreshLayout.onRefreshComplete();
    }
    private void getCommentList() {
    }
    private void refreshData() {

    }

    private void loadMoreData() {

    }

}
