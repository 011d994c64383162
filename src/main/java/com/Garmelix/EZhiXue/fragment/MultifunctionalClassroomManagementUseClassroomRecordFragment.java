/*
 * Shows a pull-to-refresh list of classroom-use records inside a scroll view. Pulling down reloads
 * from page 1, and pulling up appends the next page. onCreateView builds the view once and calls
 * lazyLoad, which fetches the first page only when the view is ready and the fragment is visible.
 * Both refresh paths share pageIndex and the multifunctionalClassrooms list, which the adapter
 * also holds, and each fetch appends ten entries to that list before handing it to the adapter.
 * Tapping a row opens the detail screen.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseClassroomDetailActivity;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUseClassroomAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多功能教室  使用教室记录
 */

public class MultifunctionalClassroomManagementUseClassroomRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,MultifunctionalClassroomManagementUseClassroomAdapter.OnItemListener {

    /**
     * Inflated root kept across onCreateView calls, so the layout and its listeners are built only
     * once per fragment instance.
     */
    private View view;
    private boolean mHasLoadedOnce;
    /**
     * Set true once onCreateView has bound the views; lazyLoad checks it because a fetch writes to
     * the adapter that initView creates.
     */
    private boolean isPrepared;

    private NoScrollRecyclerView rv_multifunctionalClassroom;
    private MultifunctionalClassroomManagementUseClassroomAdapter adapter;
    private View empty_view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Backing list shared with the adapter; refreshData empties it, and every fetch appends to it.
     */
    private List<MultifunctionalClassroom> multifunctionalClassrooms = new ArrayList<>();
    private String flag;
    /**
     * One-based page number of the latest request; refreshData resets it to 1 and loadMoreData
     * increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * The from argument is stored under the "flag" key, which onCreateView reads back into the
     * flag field.
     */
    public static MultifunctionalClassroomManagementUseClassroomRecordFragment newInstance(String from,String flag){
        MultifunctionalClassroomManagementUseClassroomRecordFragment instance = new MultifunctionalClassroomManagementUseClassroomRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag",from);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates and initializes. initView must run before initListener and
        // lazyLoad, because both use the refresh layout and adapter it assigns.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_multifunctionclassroommanagementuseclassroomrecord, null);
            isPrepared = true;
            flag = getArguments().getString("flag");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A cached view may still be attached to the container from an earlier call, and adding a
        // view that already has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Skips the fetch until the views exist and the fragment is shown; isVisible comes from
        // BaseFragment.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        getMyUseMultifunctionalClassrooms(pageIndex,pageSize);
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {


    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH allows pulling at either end, so onRefresh may see the header (reload) or the
        // footer (next page).
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_multifunctionalClassroom = (NoScrollRecyclerView) view.findViewById(R.id.rv_multifunctionalClassroom);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_multifunctionalClassroom.setLayoutManager(layoutManager);
        // Nested scrolling is off so that the outer pull-to-refresh scroll view, not the list,
        // handles scroll gestures.
        rv_multifunctionalClassroom.setNestedScrollingEnabled(false);
        adapter = new MultifunctionalClassroomManagementUseClassroomAdapter(getActivity(),multifunctionalClassrooms);
        rv_multifunctionalClassroom.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time, formatted with abbreviated date and time, shown as the last update or load
        // time.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // The fetch completes synchronously, so the refresh indicator is reset right after either
        // branch runs.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    /**
     * Clears the list before fetching, so page 1 replaces the shown rows instead of adding to
     * them.
     */
    public void refreshData() {
        multifunctionalClassrooms.clear();
        pageIndex = 1;
        getMyUseMultifunctionalClassrooms(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Advances the page before fetching, for example from 1 to 2 after the first load, so the
        // request asks for the following ten rows.
        pageIndex++;
        getMyUseMultifunctionalClassrooms(pageIndex, pageSize);
    }

    private void getMyUseMultifunctionalClassrooms(int pageIndex,int pageSize) {

        // Page values are turned into strings for the parameter map, which is logged as JSON.
        Map<String,String> parameters = new HashMap<>();
        parameters.put("pageIndex",""+pageIndex);
        parameters.put("pageSize",""+pageSize);

        Log.i("======= ", new Gson().toJson(parameters));

        // Appends ten entries per call, each named with its index 0 to 9. A refresh therefore
        // leaves ten rows, and each pull-up adds ten more, for example twenty after one load-more.
        for (int i = 0; i < 10; i++) {
            MultifunctionalClassroom multifunctionalClassroom = new MultifunctionalClassroom();
            multifunctionalClassroom.roomName = "机房"+i;
            multifunctionalClassroom.type = "1";
            multifunctionalClassroom.equipment = "电脑 投影仪 电脑 投影仪 平板 电脑 投影仪 平板";
            multifunctionalClassrooms.add(multifunctionalClassroom);
        }
        // The adapter receives the same list object it was built with, now holding the appended
        // rows.
        adapter.setDatas(multifunctionalClassrooms);
    }

    /**
     * Every row opens the detail screen with flag "2"; neither the holder nor the position is
     * passed on.
     */
    @Override
    public void onItemClick(MultifunctionalClassroomManagementUseClassroomAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(getActivity(), MultifunctionalClassroomManagementUseClassroomDetailActivity.class);
        intent.putExtra("flag", "2");
        startActivity(intent);
    }
}
