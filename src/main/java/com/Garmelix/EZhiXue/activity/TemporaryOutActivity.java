/*
 * Shows a paged list of temporary-out records with pull-down refresh and pull-up load-more. The
 * shared state is pageIndex, pageSize and the temOutsides list, which the adapter also holds.
 * refreshData and event type 51 clear the list and request page 1, loadMoreData requests the next
 * page, and each response appends its rows. A failed load-more rolls pageIndex back. Tapping a row
 * opens TemporaryOutDetailActivity with that record, and the add button opens
 * TemporaryOutAddActivity. registEvent in onCreate is paired with unregistEvent in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TemporaryOutAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TemOutside;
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

public class TemporaryOutActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        TemporaryOutAdapter.OnRecyclerViewItemClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;

    private Button btn_addTemOutside;
    private NoScrollRecyclerView rv_temOutside;
    private TemporaryOutAdapter adapter;
    private List<TemOutside> temOutsides = new ArrayList<>();
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * 1-based number of the page last requested. It moves with refresh, load-more and failure
     * rollback. Every request uses a page size of 10.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporaryout);
        initView();
        initData();
        initListener();
        // Registration comes after initView, so onMessageEvent always finds the adapter and views
        // ready.
        registEvent();
    }

  

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        btn_addTemOutside.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("临时外出");
        // The first load requests page 1 with 10 rows.
        getTemOutsideList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The title bar's add icon is hidden; records are added through btn_addTemOutside instead.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer. onRefresh tells them apart
        // with isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        //            RecyclerView临时外出信息
        rv_temOutside = findViewById(R.id.rv_temOutside);
        rv_temOutside.setHasFixedSize(true);
        //        设置RecyclerView
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_temOutside.setLayoutManager(linearLayoutManager);
        rv_temOutside.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv_temOutside.setNestedScrollingEnabled(false);
        // The adapter gets the same list instance that responses append to and refreshes clear.
        adapter = new TemporaryOutAdapter(TemporaryOutActivity.this,temOutsides);
        rv_temOutside.setAdapter(adapter);

        btn_addTemOutside = findViewById(R.id.btn_addTemOutside);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_addTemOutside:
                startActivity(new Intent(TemporaryOutActivity.this,TemporaryOutAddActivity.class));
                break;
        }
    }

    /**
     * 获取临时外出列表
     */
    private void getTemOutsideList(final int pageIndex,final int pageSize){
        Map<String,String> params = new HashMap<>();
        params.put("token",SpUtils.readStringValue(this, "token"));
        // Concatenating with "" turns the int into the string value the params map needs.
        params.put("pageIndex",pageIndex + "");
        params.put("pageSize",pageSize + "");
        Log.i("======= ",new Gson().toJson(params));
        XutilsHttp.get(TemporaryOutActivity.this, GlobalUrl.TEMPORARYOUT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The refresh indicator is stopped on failure too; otherwise the header or footer
                // would stay in its loading state.
                mSwipeRefreshLayout.onRefreshComplete();
                // Only a failed later page is undone, and only while no other call has moved the
                // field. Example: load-more raises pageIndex from 2 to 3 and page 3 fails; the
                // field is still 3, so it drops to 2 and the next pull-up asks for page 3 again.
                // If a refresh has reset the field to 1, then 1 != 3 and nothing changes. A page 1
                // failure never decrements.
                if (pageIndex > 1 && TemporaryOutActivity.this.pageIndex == pageIndex) {
                    TemporaryOutActivity.this.pageIndex--;
                }
            }

            @Override
            public void onResponse(final Model model) {
                // The indicator is stopped before the new rows are added on the UI thread.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Rows are appended to the existing list, so a refresh depends on
                        // refreshData having cleared it first. An empty page adds nothing and
                        // leaves pageIndex advanced.
                        if ((model.rst != null) && (model.rst.size() != 0)){
                            for (Rst rst:model.rst){
                                TemOutside temOutside = new TemOutside();
                                temOutside.apply_reason = rst.apply_reason;
                                // The server's apply_result is stored as status.
                                temOutside.status = rst.apply_result;
                                temOutside.confirm_status = rst.confirm_status;
                                temOutside.create_time = rst.create_time;
                                temOutside.start_time = rst.start_time;
                                temOutside.end_time = rst.end_time;
                                temOutside.confirm_back_time = rst.confirm_back_time;
                                temOutside.confirm_status = rst.confirm_status;
                                temOutside.confirm_back_addr = rst.confirm_back_addr;
                                temOutside.span_hour = rst.span_hour;
                                temOutside.uuid = rst.uuid;
                                temOutside.verifyPerson = rst.verifyPerson;
                                temOutside.verify_remark = rst.verify_remark;
                                temOutsides.add(temOutside);
                            }
                        }

                        // setDatas runs only when there are rows. With none, the list is removed
                        // from the layout with GONE and the empty view is shown.
                        if (temOutsides.size() > 0){
                            rv_temOutside.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(temOutsides);
                        }else {
                            rv_temOutside.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    /**
     * The header and footer checks are independent. A pull-down resets to page 1; a pull-up
     * fetches the next page. Each branch sets its own labels and a last-update label built from
     * the current date and time.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //更新时间
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ","下拉加载数据");
            //下拉刷新,加载数据
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");
            //上拉加载,加载数据
            loadMoreData();
        }
    }


    public void refreshData(){
        // The old rows are dropped before page 1 is requested, so the response replaces the list
        // instead of adding to it.
        temOutsides.clear();
        pageIndex = 1;
        getTemOutsideList(pageIndex,pageSize);
    }

    public void loadMoreData(){
        // The page number is raised before the request. onFail lowers it again if this page fails
        // and no refresh has intervened.
        pageIndex++;
        getTemOutsideList(pageIndex,pageSize);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position of -1 or one beyond the list is ignored rather than passed to get.
        if (position < 0 || position >= temOutsides.size()) {
            return;
        }
        Intent intent = new Intent(TemporaryOutActivity.this,TemporaryOutDetailActivity.class);
        // The tapped record object itself is passed to the detail screen as the "temOutside"
        // extra.
        intent.putExtra("temOutside",temOutsides.get(position));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches registEvent in onCreate, so no event reaches this activity
        // after it is destroyed.
        unregistEvent();
    }

    /**
     * MAIN delivery means the list and views below are touched on the main thread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity entity) {

        // Only event type 51 reacts. It does the same reset as refreshData: clear the list, return
        // to page 1 and reload.
        if (entity.getType() == 51){
            temOutsides.clear();
            pageIndex = 1;
            getTemOutsideList(pageIndex,pageSize);
        }
    }
}
