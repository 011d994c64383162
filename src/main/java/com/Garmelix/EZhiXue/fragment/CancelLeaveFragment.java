/*
 * Shows a paged leave-cancellation list in a pull-to-refresh scroll view and opens a detail screen
 * for a tapped entry. onCreateView builds the view once, and lazyLoad issues the first request
 * when the fragment is prepared and visible. Pull-down empties the list and refetches page 1,
 * while pull-up advances pageIndex and fetches that page. Every reply is appended to cancelLeaves
 * on the UI thread. A failed next-page request steps pageIndex back, and an EventBus event of type
 * 2 triggers the same refresh as pull-down.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CancelLeaveDetailActivity;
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

/**
 * 销假列表
 */

public class CancelLeaveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,LeaveAdapter.OnRecyclerViewItemClickListener {

    /**
     * Cached root, so inflation, listener setup and the first fetch happen once per fragment
     * instance.
     */
    private View view;
    /**
     * Set before lazyLoad in onCreateView, so its guard can pass once the views exist.
     */
    private boolean isPrepared;
    /**
     * Set after any applied reply, including an empty one; it stays false after a failure, so
     * lazyLoad may retry.
     */
    private boolean mHasLoadedOnce;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    private NoScrollRecyclerView rv_cancelLeave;
    private LeaveAdapter adapter;
    private View empty_view;

    /**
     * Rows shown by the adapter; replies only append, so refreshData must clear the list before
     * page 1 is requested.
     */
    private List<Leave> cancelLeaves = new ArrayList<>();

    /**
     * Page of the latest request, not of the latest reply: loadMoreData raises it before sending.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    public static CancelLeaveFragment newInstance(){

        CancelLeaveFragment fragment = new CancelLeaveFragment();
        return fragment;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subscribes to EventBus here; onDestroy unsubscribes.
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // First call only; initView must precede initListener and lazyLoad, which use the layout,
        // adapter and empty view it creates.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_leavecancel,null);

            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }

        // A reused view may still sit in an earlier container, and a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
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
        //绑定下拉刷新和上拉加载
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_cancelLeave = (NoScrollRecyclerView) view.findViewById(R.id.rv_cancelLeave);
        rv_cancelLeave.setHasFixedSize(true);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_cancelLeave.setLayoutManager(manager);
        rv_cancelLeave.addItemDecoration(new DividerItemDecoration(getActivity(), FullyLinearLayoutManager.VERTICAL));
        // Scrolling is left to the enclosing PullToRefreshScrollView.
        rv_cancelLeave.setNestedScrollingEnabled(false);

        adapter = new LeaveAdapter(getActivity(),cancelLeaves);
        rv_cancelLeave.setAdapter(adapter);

        empty_view = view.findViewById(R.id.empty_view);

    }

    @Override
    protected void lazyLoad() {

        // Fetches only when prepared, visible per the inherited isVisible flag, and not yet
        // loaded; the first call sends pageIndex 1.
        if(!isPrepared||!isVisible||mHasLoadedOnce){
            return;
        }

        getCancelLeaveList(pageIndex,pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {

        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // A visible header means pull-down, which refreshes from page 1.
        if(pullToRefreshBase.isShownHeader()){

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

            Log.i("===== ","下拉加载数据");

            refreshData();

        }

        // A visible footer means pull-up, which loads the next page.
        if(pullToRefreshBase.isShownFooter()){

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");

            loadMoreData();
        }

    }

    public void refreshData(){

        // Clearing and notifying first empties the screen at once and keeps the reply from being
        // appended after the old rows.
        this.cancelLeaves.clear();
        adapter.notifyDataSetChanged();

        // Resetting pageIndex also stops the failure handler of an older next-page request from
        // stepping it back.
        pageIndex = 1;
        getCancelLeaveList(pageIndex,pageSize);
    }

    public void loadMoreData(){
        // Incremented before the request and stepped back by a failure. The next pull-up then asks
        // for the page that was not received.
        pageIndex++;
        getCancelLeaveList(pageIndex,pageSize);
    }

    private void getCancelLeaveList(int mPageIndex, int mPageSize) {

        // Copy of the page this call asked for, compared with pageIndex when the request fails.
        final int requestedPage = mPageIndex;
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(),"token"));
        params.put("pageIndex",mPageIndex+"");
        // Sends the token from SpUtils plus the page number and size, all as strings.
        params.put("pageSize",mPageSize+"");

        XutilsHttp.get(getContext(), GlobalUrl.LEAVE_CANCEL_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // Stopped before the detach check, so the indicator ends even when the reply is
                // dropped.
                mSwipeRefreshLayout.onRefreshComplete();

                // Without an activity the reply is discarded; the rows and mHasLoadedOnce stay as
                // they were.
                if(getActivity() == null){
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Rows are always appended; a null or empty rst leaves the list and
                        // pageIndex as they are, so after an empty page 3 the next pull-up asks
                        // for page 4.
                        if(model.rst != null && model.rst.size() != 0){
                            for(Rst rst:model.rst){

                                Leave cancelLeave = new Leave();
                                cancelLeave.id = rst.id;
                                cancelLeave.createTime = rst.createTime;
                                cancelLeave.reason = rst.reason;
                                cancelLeave.typeName = rst.typeName;
                                cancelLeave.leaveType = rst.leaveType;

                                cancelLeaves.add(cancelLeave);
                            }
                        }

                        // Visibility follows the total row count, so an empty later page keeps the
                        // existing rows on screen.
                        if(cancelLeaves.size()>0){
                            rv_cancelLeave.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_cancelLeave.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        adapter.setDatas(cancelLeaves);

                        mHasLoadedOnce = true;
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                // A failure stops the indicator and steps back a failed next page. Rows already shown stay.
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps back only a next page whose number pageIndex still holds: a failed page 3
                // returns pageIndex to 2 and the next pull-up asks for 3 again, while page 1 or a
                // request overtaken by a refresh or a later pull-up is left alone.
                if(requestedPage > 1 && requestedPage == pageIndex){
                    pageIndex--;
                }
            }

        });

    }

    @Override
    public void onItemClick(View view, Leave leave) {

        // The detail screen receives the entry's id under the "id" extra.
        Intent intent = new Intent(getActivity(),CancelLeaveDetailActivity.class);
        intent.putExtra("id",leave.id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onActivityCreated.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Only type 2 refreshes, and other event types are ignored; ThreadMode.MAIN delivers the
        // event on the UI thread, which refreshData needs for notifyDataSetChanged.
        if(event.getType() == 2){
            refreshData();
        }
    }
}
