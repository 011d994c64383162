/*
 * Lists calendar entries in a recycler view inside a pull-to-refresh scroll view. A top-right menu
 * switches between a weekly list fetched in one unpaged request (flag "1") and a term list fetched
 * page by page (flag "2"). flag, pageIndex and breakingNews are shared state. refreshData clears
 * the list and restarts at page 1, while loadMoreData moves to the next page. getBreakingNews
 * picks the URL from flag, appends the returned rows to breakingNews and toggles the empty view.
 * Tapping an item opens its detail with the current flag, and tapping an attachment opens a
 * preview.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.BreakingNewsAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.BreakingNews;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TRMenuItem;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.TopRightMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * 行事历
 */
public class BreakingNewsActivity extends BaseActivity implements View.OnClickListener, BreakingNewsAdapter.OnItemListener, BreakingNewsAdapter.OnEnclosureItemListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back, rl_select;
    private TopRightMenu mTopRightMenu;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_breakingNews;
    /**
     * Backing list handed to the adapter; responses append to it and refreshData empties it.
     */
    private List<BreakingNews> breakingNews = new ArrayList<>();
    private BreakingNewsAdapter adapter;
    private View empty_view;
    /**
     * "1" selects the weekly list and "2" the term list; the value is also passed to the detail
     * screen.
     */
    private String flag = "1";
    /**
     * One-based page number, sent only for the term list.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakingnews);
        initView();
        initData();
        initListener();
    }


    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_select.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnEnclosureItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getBreakingNews(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_select = (RelativeLayout) findViewById(R.id.right_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Pulling starts disabled for the weekly view shown first. The menu turns it on for the
        // term view and back off for the weekly view.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        rv_breakingNews = (NoScrollRecyclerView) findViewById(R.id.rv_breakingNews);
        rv_breakingNews.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);//垂直方向
        rv_breakingNews.setLayoutManager(linearLayoutManager);
        rv_breakingNews.setNestedScrollingEnabled(true);
        adapter = new BreakingNewsAdapter(this, breakingNews);
        rv_breakingNews.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                // The menu is built on the first tap and shown right away by initTopRightMenu;
                // later taps reuse the same instance at the same -180 px horizontal offset.
                if (mTopRightMenu == null) {
                    initTopRightMenu();
                } else {
                    mTopRightMenu.showAsDropDown(rl_select, -180, 0);
                }
                break;
        }
    }

    private void initTopRightMenu() {

        mTopRightMenu = new TopRightMenu(this);

        // The first entry starts checked, matching the initial flag "1". The list is final because
        // the click listener captures it.
        final List<TRMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "一周行事例", true));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "学期行事例", false));

        // The 90 dp height and 120 dp width are converted to pixels for the popup.
        mTopRightMenu.setHeight(DensityUtil.dip2px(90)).setWidth(DensityUtil.dip2px(120)).showIcon(false).dimBackground(true)
                .needAnimationStyle(true).setAnimationStyle(R.style.TRM_ANIM_STYLE).addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {

                        //清除所有的选择项
                        for (TRMenuItem trMenuItem : menuItems) {
                            trMenuItem.isCheck = false;
                        }
                        //设置当前点击的item
                        menuItems.get(position).isCheck = true;
                        mTopRightMenu.setMenuItems(menuItems);

                        //根据不同的位置给不同的标题
                        if (position == 0) {
                            flag = "1";
                            tv_title.setText("一周行事例");
                            mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);

                        } else {
                            flag = "2";
                            tv_title.setText("学期行事例");
                            // BOTH enables pull-down refresh and pull-up paging for the term list.
                            mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

                        }
                        // Refreshing after the flag changes clears the list, so entries from the
                        // previous mode are not mixed with the new ones.
                        refreshData();


                    }
                }).showAsDropDown(rl_select, -180, 0);
    }

    @Override
    public void onItemClick(BreakingNewsAdapter.MyViewHolder holder, int position) {
        // position indexes breakingNews, which is the same list the adapter displays.
        Intent intent = new Intent(this, BreakingNewsDetailActivity.class);
        intent.putExtra("breakingNews", breakingNews.get(position));
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * 下拉刷新 / 上拉加载数据
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time formatted with date, time and abbreviations, used in the last-updated
        // label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 上拉加载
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
     * The emptied list is pushed to the adapter before the request so old rows disappear at once;
     * the page number then restarts at 1.
     */
    public void refreshData() {
        breakingNews.clear();
        adapter.setDatas(breakingNews);
        pageIndex = 1;
        getBreakingNews(pageIndex, pageSize);
    }

    /**
     * The page number is incremented before the request. For example, after pages 1 and 2 are
     * loaded, pageIndex becomes 3 and the rows of page 3 are appended.
     */
    public void loadMoreData() {
        pageIndex++;
        getBreakingNews(pageIndex, pageSize);
    }

    private void getBreakingNews(int pageIndex, int pageSize) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", SpUtils.readStringValue(BreakingNewsActivity.this, "token"));

        String url = "";
        //刷新一周的数据
        if ("1".equals(flag)) {
            url = GlobalUrl.BREAKING_NEWS_WEEK_LIST_URL;
        } else {
            //学期数据分页
            url = GlobalUrl.BREAKING_NEWS_SEMESTER_LIST_URL;
            mapParams.put("pageIndex", "" + pageIndex);
            mapParams.put("pageSize", "" + pageSize);
        }

        Log.i("======url ", url);

        //请求数据
        XutilsHttp.get(this, url, mapParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh spinner is ended even when the response has no rows.
                        mSwipeRefreshLayout.onRefreshComplete();
                        if (model.rst != null && model.rst.size() != 0) {
                            // Each record is mapped to a BreakingNews entry and appended.
                            // refreshData clears the list first, so successive pages build one
                            // sequence.
                            for (Rst rst : model.rst) {
                                breakingNews.add(new BreakingNews(rst.id, rst.title, rst.content, rst.create_time, rst.create_userName, rst.addr, rst.fileName, rst.photo));
                            }
                        }

                        // Visibility depends on the whole list, so an empty later page keeps the
                        // rows already loaded and does not show the empty view.
                        if (breakingNews.size() > 0) {
                            rv_breakingNews.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_breakingNews.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(breakingNews);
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
    public void onEnclosureItemClick(BreakingNewsAdapter.MyViewHolder holder, int position) {
        // The entry's enclosure value is turned into a preview URL by GlobalUrl.getPreviewUrl and
        // opened in EnclosurePreviewActivity.
        String preViewUlr = GlobalUrl.getPreviewUrl(this, breakingNews.get(position).enclosure);

        Intent intent = new Intent(this, EnclosurePreviewActivity.class);
        intent.putExtra("url", preViewUlr);
        startActivity(intent);
    }
}
