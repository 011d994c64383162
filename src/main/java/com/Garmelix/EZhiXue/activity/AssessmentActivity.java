/*
 * Shows a paged list of assessments fetched with the stored token, with pull-to-refresh at both
 * ends. Pulling down clears the list and reloads page 1; pulling up requests the next page and
 * appends it. Tapping a row opens AssessmentDetailActivity with the row's id, and the button opens
 * AssessmentAddActivity. An event of type 10 received while registered also reloads from page 1;
 * registration runs in onCreate and is undone in onDestroy.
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
import com.Garmelix.EZhiXue.adapter.AssessAdapter;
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

public class AssessmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AssessAdapter.OnRecyclerViewItemClickListener {
    private TextView tv_title;
    private RelativeLayout rl_back;

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_assess;
    private AssessAdapter adapter;
    /**
     * Grows with every page received; only refreshData empties it.
     */
    private List<Rst> assesses = new ArrayList<>();
    /**
     * 1-based page number. It rises before each load-more and is never lowered on failure or on an
     * empty page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    private Button btn_assessment;
    private RelativeLayout rl_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);

        initView();
        initData();
        initListener();

        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_assessment.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("学生评价");
        getAssessList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header (refresh) and the pull-up footer (load more) handled
        // in onRefresh.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_assess = (NoScrollRecyclerView) findViewById(R.id.rv_assess);
        rv_assess.setHasFixedSize(true);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(AssessmentActivity.this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);

        rv_assess.setLayoutManager(linearLayoutManager);
        rv_assess.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_assess.setNestedScrollingEnabled(false);
        adapter = new AssessAdapter(this, assesses);
        rv_assess.setAdapter(adapter);

        btn_assessment = (Button) findViewById(R.id.btn_assessment);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_assessment:
                startActivity(new Intent(this, AssessmentAddActivity.class));
                break;
        }
    }

    /**
     * Page values are sent as strings; for example, the second page with size 10 sends pageIndex
     * "2" and pageSize "10".
     */
    private void getAssessList(int pageIndex, int pageSize) {
        Map params=new HashMap<>();
        params.put("token", SpUtils.readStringValue(this,"token"));
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        XutilsHttp.get(this, GlobalUrl.ASSESS_LIST_URL,params,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model value) {
                // The pull indicator is stopped before the result is checked, so it ends on every
                // response.
                mSwipeRefreshLayout.onRefreshComplete();

                // A null rst hides the list and shows the empty view even if earlier pages are
                // loaded; for example, a page-3 request returning null hides pages 1 and 2.
                if(value.rst!=null){
                    rv_assess.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);

                    // Appends rather than replaces; a reload depends on refreshData having cleared
                    // the list first.
                    assesses.addAll(value.rst);
                    adapter.setDatas(assesses);
                }else{
                    rv_assess.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure only the indicator stops; the list and pageIndex keep their current
                // values.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time formatted with abbreviated date and time, used in the "last updated" or
        // "last loaded" label below.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately, so labels and the request follow whichever end
        // was pulled.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
            Log.i("===== ","下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
            Log.i("===== ","上拉加载数据");
            loadMoreData();
        }
    }
    public void refreshData() {
        // Clears before requesting, so the page-1 response replaces the old rows instead of
        // following them.
        assesses.clear();
        pageIndex = 1;
        getAssessList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Incremented before the request; for example, the first pull-up after opening asks for
        // page 2.
        pageIndex++;
        getAssessList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(View v, Rst assess) {
        Intent assessDetailIntent=new Intent(this,AssessmentDetailActivity.class);
        assessDetailIntent.putExtra("id",assess.id);
        startActivity(assessDetailIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity msg) {
        super.onMessageEvent(msg);
        // Only type 10 triggers a reload from page 1; other event types are left to the base
        // class.
        if (msg.getType() == 10) {
            refreshData();
        }
    }
}
