/*
 * Shows a paged list of add-meal and stop-meal application records, fetched from the server with
 * the stored class id and user id. onCreateView builds the view once, and lazyLoad requests page
 * 1. Pulling down or up on the scroll view calls refreshData or loadMoreData, and an event of type
 * 6002 also calls refreshData. Every request goes through getAddAndStopMealApplyRecord, whose
 * callback fills the shared list, switches between the list and the empty view, and hands the list
 * to the adapter. The pageIndex field holds the last page asked for and is stepped back when a
 * later page fails or comes back empty.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectAddAndStopMealRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectAddAndStopApply;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LunchProjectAddAndStopMealApplyRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {


    private View view;  //主view 应用在切换fragment view重新加载问题上
    /**
     * Set once the view has been built, so lazyLoad cannot start a request before the views and
     * adapter exist.
     */
    private boolean isPrepared;
    /**
     * Set only after a response leaves at least one row in the list; while it is false, each
     * lazyLoad call fetches page 1 again, so an empty first result is retried.
     */
    private boolean mHasLoadedOnce;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_mealApply;
    private LunchProjectAddAndStopMealRecordAdapter adapter;

    /**
     * Shared list: the adapter is built with it, and each response clears it or appends to it
     * before passing it to the adapter again through setDatas.
     */
    private List<LunchProjectAddAndStopApply> lunchProjectAddAndStopApplies = new ArrayList<>();

    /**
     * Page last requested, starting at 1; refreshData resets it to 1, loadMoreData increments it,
     * and a failed or empty later page decrements it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;//每页显示条数
    private View empty_view;

    public static LunchProjectAddAndStopMealApplyRecordFragment newInstance() {
        LunchProjectAddAndStopMealApplyRecordFragment f = new LunchProjectAddAndStopMealApplyRecordFragment();
        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregistEvent in onDestroy, so events are received from activity creation
        // until the fragment is destroyed.
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so the views, the listener and the first load are set up once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_lunchprojectaddandstopmealapplyrecord, null);
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }
        // A reused view may still be attached to its previous container, and Android will not add
        // a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {

        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // Mode BOTH enables pulling down at the header and pulling up at the footer; onRefresh
        // tells the two apart with isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_mealApply = (NoScrollRecyclerView) view.findViewById(R.id.rv_mealApply);
        // 使用自定义的线性管理器
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        // 设置线性管理器
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mealApply.setLayoutManager(fullyLinearLayoutManager);
        // Nested scrolling is turned off on the inner list so that scrolling is left to the outer
        // pull-to-refresh scroll view.
        rv_mealApply.setNestedScrollingEnabled(false);
        adapter = new LunchProjectAddAndStopMealRecordAdapter(getActivity(), lunchProjectAddAndStopApplies);
        rv_mealApply.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Returns unless the view exists, the inherited isVisible flag is set and no non-empty
        // result has arrived yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //这里可以支持后续的网络数据获取操作
        getAddAndStopMealApplyRecord(pageIndex, pageSize);

    }

    /**
     * 下拉刷新 / 上拉加载
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Computed once per pull and used as the last-updated label at whichever end started the
        // refresh.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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
            // Footer labels are set each time because the header and the footer share the same
            // loading layout proxy calls on this view.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {

        // The list is cleared when the first page arrives, because the response appends to this
        // list rather than replacing it.
        pageIndex = 1;
        getAddAndStopMealApplyRecord(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Example: with pages 1 and 2 shown, pageIndex is 2, so this asks for page 3; if page 3
        // fails or is empty, the callback sets it back to 2 and the next pull up asks for page 3
        // again.
        pageIndex++;
        getAddAndStopMealApplyRecord(pageIndex, pageSize);
    }

    /**
     * 获取家长 加餐减餐 申请记录
     */
    private void getAddAndStopMealApplyRecord(int pageIndex, int pageSize) {

        // Each value is sent as a string; classId and user_id come from stored preferences, and
        // pageIndex and pageSize come from the method arguments rather than the fields.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);//第几页
        map.put("pageSize", "" + pageSize);//显示条数
        map.put("classId", SpUtils.readStringValue(getContext(), "classId"));
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject model) {
                // The refresh indicator is stopped before the activity check, so a response that
                // arrives after the fragment is detached still ends the spinner.
                mSwipeRefreshLayout.onRefreshComplete();
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached; the response is then
                // dropped without touching the list or the views.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A first page replaces the rows shown so far; later pages append to them.
                        if (pageIndex == 1) {
                            lunchProjectAddAndStopApplies.clear();
                        }
                        // Here and below, pageIndex is the method parameter, which shadows the
                        // field, so each check uses the page this request asked for; the field is
                        // written through the outer this.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectAddAndStopApply lunchProjectAddAndStopApply = new LunchProjectAddAndStopApply();
                                lunchProjectAddAndStopApply.createTime = rst.createTime;
                                lunchProjectAddAndStopApply.updateTime = rst.updateTime;
                                lunchProjectAddAndStopApply.content = rst.content;
                                lunchProjectAddAndStopApply.opinions = rst.opinions;
                                // The response's type value is stored in the record's flag field.
                                lunchProjectAddAndStopApply.flag = rst.type;
                                lunchProjectAddAndStopApply.state = rst.state;
                                lunchProjectAddAndStopApply.parentName = rst.parentName;
                                lunchProjectAddAndStopApply.studentName = rst.studentName;
                                lunchProjectAddAndStopApply.startTime = rst.startTime;
                                lunchProjectAddAndStopApply.endTime = rst.endTime;
                                lunchProjectAddAndStopApply.lunchClassName = rst.lunchClassName;
                                lunchProjectAddAndStopApply.mphoneNo = rst.mphoneNo;
                                lunchProjectAddAndStopApply.avoidFlag = rst.avoidFlag;
                                lunchProjectAddAndStopApply.avoidFood = rst.avoidFood;
                                lunchProjectAddAndStopApply.days = rst.days;
                                lunchProjectAddAndStopApply.money = rst.money;
                                lunchProjectAddAndStopApplies.add(lunchProjectAddAndStopApply);
                            }

                        } else if (pageIndex > 1) {
                            // An empty later page is requested again on the next pull up.
                            LunchProjectAddAndStopMealApplyRecordFragment.this.pageIndex = pageIndex - 1;
                        }
                        // The empty view also appears after a first page with no rows, because the
                        // list was cleared above; mHasLoadedOnce is set only on this non-empty
                        // branch.
                        if (lunchProjectAddAndStopApplies.size() > 0) {
                            rv_mealApply.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            mHasLoadedOnce = true;
                        } else {
                            rv_mealApply.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The same list instance goes back to the adapter after each change,
                        // whether rows were added or not.
                        adapter.setDatas(lunchProjectAddAndStopApplies);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure the indicator is stopped and a failed later page is requested again
                // on the next pull up; the rows already shown are kept.
                mSwipeRefreshLayout.onRefreshComplete();
                // Only later pages are stepped back; a failed first page leaves pageIndex at 1,
                // and the rows already shown stay because the list is not cleared.
                if (pageIndex > 1) {
                    LunchProjectAddAndStopMealApplyRecordFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });

    }


    /**
     * eventbus事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Event type 6002 reloads the list from page 1 through refreshData.
        if (event.getType() == 6002) {//刷新列表
            refreshData();
            Log.i("======= ", "刷新数据");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registEvent in onActivityCreated.
        unregistEvent();
    }
}
