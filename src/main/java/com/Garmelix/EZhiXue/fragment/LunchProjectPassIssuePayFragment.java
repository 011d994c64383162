/*
 * Lists past lunch issues for the stored class and school page by page, with pull-down refresh and
 * pull-up load-more. lazyLoad fetches the first page once the view is ready and visible. onRefresh
 * sends header pulls to refreshData, which clears the list and restarts at page 1, and footer
 * pulls to loadMoreData, which advances pageIndex. getPassIssueRecord turns each server record
 * into a LunchProjectStudentPassIssue, appends it to the list shared with the adapter, switches
 * between the list and the empty view, and rolls pageIndex back on failure. Tapping an item opens
 * LunchProjectPassIssuePayActivity with that entry.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LunchProjectPassIssuePayActivity;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentPassIssueAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectStudentPassIssue;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectPassIssuePayFragment extends BaseFragment implements LunchProjectStudentPassIssueAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private View view, empty_view;
    private NoScrollRecyclerView rv_studentPay;
    private LunchProjectStudentPassIssueAdapter adapter;
    private List<LunchProjectStudentPassIssue> lunchProjectStudentPassIssues = new ArrayList<>();
    private boolean isPrepared;
    /**
     * Set once any page returns records; after that lazyLoad does nothing, and further loads come
     * only from pull gestures.
     */
    private boolean mHasLoadedOnce;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * pageIndex is the last page requested, starting at 1; pageSize is sent unchanged with every
     * request.
     */
    private int pageIndex = 1, pageSize = 10;

    public static LunchProjectPassIssuePayFragment newInstance() {
        LunchProjectPassIssuePayFragment lunchProjectPassIssuePayFragment = new LunchProjectPassIssuePayFragment();
        return lunchProjectPassIssuePayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls detach the cached
        // view from its old parent before returning it.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_lunchprojectpassissuepay, null);
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void initListener() {
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH lets the header trigger a refresh and the footer load the next page; onRefresh
        // tells them apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_studentPay = (NoScrollRecyclerView) view.findViewById(R.id.rv_studentPay);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_studentPay.setLayoutManager(layoutManager);
        // Nested scrolling is off so the surrounding pull-to-refresh scroll view receives the
        // gestures.
        rv_studentPay.setNestedScrollingEnabled(false);
        adapter = new LunchProjectStudentPassIssueAdapter(getActivity(), lunchProjectStudentPassIssues);
        rv_studentPay.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }


    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getPassIssueRecord(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String updateTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer share one loading layout proxy, so its labels are rewritten for the
        // direction pulled before each load. The last-updated label gets the current date and
        // time, abbreviated by DateUtils.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + updateTime);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Clearing the list and pushing the empty list to the adapter before requesting page 1 means
     * the next response replaces the old records rather than extending them.
     */
    public void refreshData() {
        lunchProjectStudentPassIssues.clear();
        adapter.setDatas(lunchProjectStudentPassIssues);
        pageIndex = 1;
        getPassIssueRecord(pageIndex, pageSize);
    }

    /**
     * Advances the page before the request; if the request fails, the onFail callback steps it
     * back so the next pull retries the same page.
     */
    public void loadMoreData() {
        pageIndex++;
        getPassIssueRecord(pageIndex, pageSize);
    }


    /**
     * The pageIndex parameter, captured by the callback, shadows the field, so the callback writes
     * the field explicitly through the outer instance.
     */
    private void getPassIssueRecord(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("classId", SpUtils.readStringValue(getActivity(), "classId"));
        map.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_PASS_PAY_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The refresh indicator is stopped before the activity check, so it stops even
                // when the rest of the response is ignored.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each record is copied field by field, with total becoming signUpCount
                        // and COUNT becoming payCount. Records are appended, which is how a later
                        // page extends the list.
                        if (null != model.rst && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectStudentPassIssue lunchProjectStudentPassIssue = new LunchProjectStudentPassIssue();
                                lunchProjectStudentPassIssue.eatStartTime = rst.eatStartTime;
                                lunchProjectStudentPassIssue.eatEndTime = rst.eatEndTime;
                                lunchProjectStudentPassIssue.money = rst.money;
                                lunchProjectStudentPassIssue.registerStartTime = rst.registerStartTime;
                                lunchProjectStudentPassIssue.registerEndTime = rst.registerEndTime;
                                lunchProjectStudentPassIssue.userName = rst.userName;
                                lunchProjectStudentPassIssue.signUpCount = rst.total;
                                lunchProjectStudentPassIssue.payCount = rst.COUNT;
                                lunchProjectStudentPassIssue.publishId = rst.publishId;
                                lunchProjectStudentPassIssue.totalMoney = rst.totalMoney;
                                lunchProjectStudentPassIssues.add(lunchProjectStudentPassIssue);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Visibility depends on the whole list, not on this page. An empty later
                        // page keeps earlier records shown, while a refresh that returns nothing
                        // shows the empty view.
                        if (lunchProjectStudentPassIssues.size() > 0) {
                            rv_studentPay.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_studentPay.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(lunchProjectStudentPassIssues);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls the field back by one only for pages above 1: a failed request for page 3
                // leaves pageIndex at 2, and a failed first page leaves it at 1.
                if (pageIndex > 1) {
                    LunchProjectPassIssuePayFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The selected entry is passed whole as an extra under the key
        // lunchProjectStudentPassIssue, so the bean must be Serializable or Parcelable.
        Intent intent = new Intent(getActivity(), LunchProjectPassIssuePayActivity.class);
        intent.putExtra("lunchProjectStudentPassIssue", lunchProjectStudentPassIssues.get(position));
        startActivity(intent);
    }
}
