/*
 * Shows the current user's asset applications of one type as a paged list, where the type code
 * comes from the flag argument. onCreateView builds the view once and then calls lazyLoad, and
 * onRefresh sends a pull down to refreshData and a pull up to loadMoreData; all three end in
 * getMyAssetsHandInList, which requests one page and rebuilds assetApplies from the reply. The
 * pageIndex field is shared by the gesture handlers and the network callbacks: it is advanced
 * before a load-more request and stepped back if that request fails. An AssetApply event with flag
 * "2" on the event bus reloads the list from the first page.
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
import com.Garmelix.EZhiXue.activity.AssetApplyHandInDetailActivity;
import com.Garmelix.EZhiXue.adapter.ApplyHandInAssetAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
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
 * Implements both the adapter click listener and the refresh listener, so initListener registers
 * this object as each.
 */
public class AssetApplyHandInFragment extends BaseFragment implements ApplyHandInAssetAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private NoScrollRecyclerView rv_applyHandIn;
    private View view;
    private ApplyHandInAssetAdapter adapter;
    /**
     * Shared by reference with the adapter; replies clear and refill it in place and then pass
     * this same list to setDatas.
     */
    private List<AssetApply> assetApplies = new ArrayList<>();
    private boolean mHasLoadedOnce; // 标志位，标志数据已经加载过
    private boolean isPrepared;      //标志位，标志Fragment已经初始化完成。
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Page number of the last page requested, starting at 1; a page 1 reply replaces the list and
     * any higher page appends to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Read from the arguments in onCreateView and sent as the request's type parameter.
     */
    private String flag;

    /**
     * Keeps flag in the arguments bundle, which survives the system recreating the fragment;
     * onCreateView reads it back under the same key.
     */
    public static AssetApplyHandInFragment newInstance(String flag) {
        AssetApplyHandInFragment fragment = new AssetApplyHandInFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in a field, so setup, the first load and event registration run only
        // on the first call and later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_applyhandinasset, null);
            // Relies on arguments set by newInstance; without them getArguments() is null and this
            // line throws.
            flag = getArguments().getString("flag");
            // Must be set before lazyLoad below, or its guard skips the first load.
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        // A cached view can still be attached to an earlier container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run after initView, which creates adapter and mSwipeRefreshLayout.
     */
    private void initListener() {
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull down and pull up; onRefresh tells them apart by whether the header or
        // the footer is showing.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_applyHandIn = view.findViewById(R.id.rv_applyHandIn);
        rv_applyHandIn.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_applyHandIn.setLayoutManager(manager);
        // The list sits inside the pull-to-refresh scroll view, so nested scrolling is off and the
        // outer view does the scrolling.
        rv_applyHandIn.setNestedScrollingEnabled(false);

        adapter = new ApplyHandInAssetAdapter(getActivity(), assetApplies);
        rv_applyHandIn.setAdapter(adapter);

        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view is built, the fragment is visible (isVisible is inherited from
        // BaseFragment) and no reply has been applied yet; after that, new data comes only from
        // the pull gestures or the bus event.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //填充各控件的数据
        getMyAssetsHandInList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(ApplyHandInAssetAdapter.MyViewHolder holder, int position) {
        //进入详情
        Intent intent = new Intent(getContext(), AssetApplyHandInDetailActivity.class);
        // position indexes assetApplies, the list the adapter displays; putExtra needs AssetApply
        // to be Serializable or Parcelable.
        intent.putExtra("assetApply", assetApplies.get(position));
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Only used for the last-updated label of whichever gesture fired.
        String updateTime = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {//下拉刷新数据
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");//刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");//下来过程中
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");//释放时
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后更新时间" + ":" + updateTime);
            Log.i("===== ", "下拉加载数据");
            refreshData();

        }
        if (refreshView.isShownFooter()) {//上拉加载数据
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");//刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");//下来过程中
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");//释放时
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后加载时间" + ":" + updateTime);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The list is cleared when the first page arrives because responses only ever append.
        // Without clearing, a refresh would duplicate every row.
        pageIndex = 1;
        // The old rows stay visible until the page 1 reply clears them, and stay if the request
        // fails.
        getMyAssetsHandInList(pageIndex, pageSize);
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        // Advanced before the request so the field names the page in flight; for example 2 becomes
        // 3, and if page 3 fails onFail sets it back to 2, so the next pull asks for 3 again.
        ++pageIndex;
        getMyAssetsHandInList(pageIndex, pageSize);
    }


    /**
     * 获取我的资产申请（上交申请）
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getMyAssetsHandInList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // The session token is read from shared preferences on every request.
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("type", flag);    //申请类型 1：领用,2：上交,3：报废

        Log.i("======= ", flag);
        // The list and view updates are posted with runOnUiThread, so they happen on the main
        // thread whichever thread delivers the reply.
        XutilsHttp.get(getActivity(), GlobalUrl.ASSET_MY_APPLY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the refresh indicator before the activity check, so it ends even when the
                // reply is then dropped.
                mSwipeRefreshLayout.onRefreshComplete();
                // A detached fragment has no activity, and the reply is discarded.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the captured request page, not the field, so a page 1 reply clears
                        // the list even if the field has since moved on.
                        if (pageIndex == 1) {
                            assetApplies.clear();
                        }
                        // A null or empty rst adds nothing; after a load-more the existing rows
                        // stay as they are.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                AssetApply assetApply = new AssetApply();
                                assetApply.assetName = rst.asset_name;
                                // Every mapped row is tagged "2", whatever flag argument this
                                // fragment was given.
                                assetApply.flag = 2 + "";
                                assetApply.apply_num = rst.apply_num;
                                assetApply.apply_time = rst.apply_time;
                                assetApply.applyUserName = rst.applyUserName;
                                assetApply.auditing_time = rst.auditing_time;
                                assetApply.auditingUserName = rst.auditingUserName;
                                assetApply.applyUserPhoto = rst.photo;
                                assetApply.status = rst.status;
                                assetApply.remark = rst.remark;
                                assetApply.apply_reason = rst.apply_reason;
                                assetApply.factAuditingUserName = rst.factAuditingUserName;
                                assetApply.number = rst.number;
                                assetApplies.add(assetApply);
                            }
                        }

                        // INVISIBLE hides the list but keeps its layout space while the empty view
                        // is shown.
                        if (assetApplies.size() > 0) {
                            rv_applyHandIn.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_applyHandIn.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(assetApplies);
                        // Set after any reply, even an empty one, so lazyLoad never requests
                        // again.
                        mHasLoadedOnce = true;
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only a load-more page that is still current: field 3 with a failed
                // request for 3 becomes 2, but if a refresh already reset the field to 1, it is
                // left alone.
                if (pageIndex > 1 && AssetApplyHandInFragment.this.pageIndex == pageIndex) {
                    AssetApplyHandInFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreateView, which also runs only once.
        unregistEvent();
    }

    /**
     * Runs on the main thread; only events whose flag is "2" trigger a reload, and other flags are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AssetApply data) {
        if (data != null) {
            if ("2".equals(data.flag)) {
                refreshData();
            }
        }
    }
}
