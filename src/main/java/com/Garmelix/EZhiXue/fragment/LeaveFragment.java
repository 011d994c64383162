/*
 * Shows leave records as a paged list inside a pull-to-refresh scroll view. Pulling down clears
 * the list and reloads page 1, and pulling up requests the next page. Every response is appended
 * to the leaves list the adapter was built on, after which either the list or the empty view is
 * shown. lazyLoad fetches page 1 once the view is prepared and visible. An EventEntity of type 1
 * triggers the same full refresh as pulling down. Event registration happens in onActivityCreated
 * and is undone in onDestroy.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LeaveDetailActivity;
import com.Garmelix.EZhiXue.adapter.LeaveAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Leave;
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

public class LeaveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,LeaveAdapter.OnRecyclerViewItemClickListener {
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_leave;
    private View empty_view;

    private LeaveAdapter adapter;
    /**
     * Shared with the adapter since its construction; responses append here and refreshData clears
     * it.
     */
    private List<Leave> leaves = new ArrayList<Leave>();
    /**
     * Page number starting at 1; loadMoreData increments it before requesting, and onFail may step
     * it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View view;
    //fragment是否显示并和已加载过调查数据
    private boolean isPrepared;
    /**
     * Set after any response, even one with no records, which stops further lazyLoad fetches.
     */
    private boolean mHasLoadedOnce;
    public LeaveFragment(){

    }

    public static LeaveFragment newInstance(){
        return new LeaveFragment();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; initView must precede initListener because it creates
        // the adapter that receives the item click listener.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_askforleave,null);
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }
        //缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }


    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_leave = (NoScrollRecyclerView) view.findViewById(R.id.rv_askForLeave);
        rv_leave.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_leave.setLayoutManager(layoutManager);
        // 1: vertical divider
        rv_leave.addItemDecoration(new DividerItemDecoration(getActivity(),FullyLinearLayoutManager.VERTICAL));
        // The list sits inside the pull-to-refresh scroll view, so its own nested scrolling is
        // turned off.
        rv_leave.setNestedScrollingEnabled(false);
        //设置适配器
        adapter = new LeaveAdapter(getActivity(),leaves);
        rv_leave.setAdapter(adapter);
        //设置空白布局
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Only the first page is fetched here; later pages come through loadMoreData.
        if(!isPrepared || !isVisible || mHasLoadedOnce){
            return;
        }else {
            getLeaveList(pageIndex,pageSize);
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time, shown as the last-updated label on whichever end was pulled.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately, and each sets its labels before starting its
        // fetch.
        if (refreshView.isShownHeader()) {
            // 下拉刷新数据
            {
                mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
                mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来过程中
                mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放过程中

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

                Log.i("===== ", "下拉加载数据");
                //刷新数据
                refreshData();
            }
        }
        if (refreshView.isShownFooter()) {
            // 上拉加载更多数据
            {
                mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
                mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 下来过程中
                mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放过程中
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"
                        + label);

                Log.i("===== ", "上拉加载数据");
                //加载更多数据
                loadMoreData();
            }
        }
    }
    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clearing and notifying before the request removes old rows at once, so page 1's response
        // fills an empty list instead of appending to stale rows.
        leaves.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getLeaveList(pageIndex,pageSize);
    }
    /**
     * 上拉加载更多数据
     */
    public void loadMoreData() {
        // Example: after a refresh pageIndex is 1, so the first pull-up requests page 2 and the
        // next one page 3.
        pageIndex++;
        getLeaveList(pageIndex,pageSize);
    }

    /**
     * The final parameter shadows the field, so the failure callback can compare the page it
     * requested with the field's current value.
     */
    private void getLeaveList(final int pageIndex, int pageSize) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", SpUtils.readStringValue(getActivity(),"token"));
        paramMap.put("pageIndex",pageIndex+"");
        paramMap.put("pageSize",pageSize+"");
        XutilsHttp.get(getContext(), GlobalUrl.LEAVE_LIST_URL, paramMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //关闭动画
                mSwipeRefreshLayout.onRefreshComplete();
                // The refresh spinner is stopped before this check, so it ends even when the
                // fragment is detached and the data is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records are appended, so a refresh relies on refreshData having emptied
                        // the list first.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                Leave leave = new Leave();
                                leave.id = rst.id;
                                leave.createDate = rst.createDate;
                                leave.reason = rst.reason;
                                leave.typeName = rst.typeName;
                                leave.leaveType = rst.leaveType;
                                leaves.add(leave);
                            }
                        }
                        //设置空白页面
                        if (leaves.size() > 0) {
                            rv_leave.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // INVISIBLE keeps the list's layout space while the empty view is
                            // shown.
                            rv_leave.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The adapter is handed the same list it was built with, now holding the
                        // appended records.
                        adapter.setDatas(leaves);
                        mHasLoadedOnce = true;
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps back a failed load-more only if nothing has moved the page since: if page
                // 3 fails while the field is still 3, it drops to 2 and the next pull-up asks for
                // 3 again; if a refresh has reset the field to 1, it is left alone. Page 1 is
                // never stepped back.
                if (pageIndex > 1 && LeaveFragment.this.pageIndex == pageIndex) {
                    LeaveFragment.this.pageIndex--;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Leave leave) {
        Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
        // The detail screen receives the record's id under the "id" extra.
        intent.putExtra("id",leave.id);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消事件注册
        unregistEvent();
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Only events of type 1 refresh the list; every other type is ignored.
        if(event.getType() == 1)
            refreshData();
    }
}
