/*
 * Shows the user's asset applications as a paged list and lets each row be submitted as a hand-in
 * (apply type "2") or a useless report (apply type "3"). The view is built once in onCreateView,
 * which wires the adapter and pull-to-refresh listeners and then calls lazyLoad. Pull-down clears
 * the shared assets list and restarts at page 1. Pull-up raises pageIndex before fetching and
 * lowers it again if that request fails. Each reply's records become Asset objects appended to
 * assets and passed to the adapter, and the empty view is shown whenever nothing is listed.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AssetMyAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Asset;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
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
 * Description :  资产入库回收申请记录
 */
public class AssetMyFragment extends BaseFragment implements AssetMyAdapter.OnUselessItemListener, AssetMyAdapter.OnHandInItemClickListener, PullToRefreshBase.OnRefreshListener {


    private String flag;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_asset;
    /**
     * Built over the same assets list object that requests append to, so changing that list and
     * notifying the adapter keeps the rows in step.
     */
    private AssetMyAdapter adapter;
    /**
     * Set once the view exists, and lazyLoad will not fetch before then.
     */
    private boolean isPrepared;
    /**
     * Root view kept across onCreateView calls, so the list and its paging state survive the view
     * being asked for again.
     */
    private View view;
    private List<Asset> assets = new ArrayList<>();
    /**
     * Page last requested, starting at 1. loadMoreData raises it before fetching, and a failed
     * fetch of a later page lowers it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Set after the first successful reply so that later lazyLoad calls do not fetch again.
     */
    private boolean mHasLoadedOnce;

    /**
     * Puts flag into the arguments Bundle that onCreateView reads back. The fragment must be
     * created this way, or getArguments() there returns null.
     */
    public static AssetMyFragment newInstance(String flag) {
        AssetMyFragment assetMyFragment = new AssetMyFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        assetMyFragment.setArguments(args);
        return assetMyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation, setup and the first load run only on the first call, and later calls return
        // the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_myasset, null);

            flag = getArguments().getString("flag");

            isPrepared = true;
            initView(view);
            initData();
            initListener();
            // 页面一进入立马加载数据
            lazyLoad();
            //注册事件
            registEvent();

        }
        // A cached view may still be attached to the container from an earlier pass, and a view
        // with a parent cannot be added to another, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initListener() {
        adapter.setOnUselessItemClickListener(this);
        adapter.setOnHandInItemClickListener(this);
        //刷新加载的监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_asset = (NoScrollRecyclerView) view.findViewById(R.id.rv_asset);
        rv_asset.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_asset.setLayoutManager(manager);
        rv_asset.setNestedScrollingEnabled(false);
        adapter = new AssetMyAdapter(getActivity(), assets);
        rv_asset.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);

    }

    /**
     * 懒加载                
     */
    @Override
    protected void lazyLoad() {
        // Fetches only when the view is ready, the fragment is visible (isVisible comes from
        // BaseFragment) and no reply has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getMyAssetsList(pageIndex, pageSize);
    }

    @Override
    public void onUselessItemClick(AssetMyAdapter.MyViewHolder holder, int position) {
        // The position indexes assets, which is the list the adapter draws from.
        handInAndUseless(assets.get(position), "3");
    }


    @Override
    public void onHandInItemClick(AssetMyAdapter.MyViewHolder holder, int position) {
        // Same request as the useless action, differing only in apply type "2".
        handInAndUseless(assets.get(position), "2");
    }

    /**
     * Sends one apply request for the given asset. assetBatchId is sent back as goodsType,
     * mirroring how getMyAssetsList fills assetBatchId from each record's goodsType.
     */
    private void handInAndUseless(final Asset asset, final String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("applyType", type);
        map.put("assetId", asset.id);
        map.put("refineId", asset.refineId);
        map.put("goodsType", asset.assetBatchId);
        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("========map ", new Gson().toJson(logMap));
        XutilsHttp.post2(getActivity(), GlobalUrl.ASSET_COLLAR_APPLY_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model m) {
                // Only reply code "1" changes anything. The asset is removed from assets, the
                // adapter is redrawn, and an AssetApply event carrying the same type is posted
                // through BaseFragment's postEvent. Any other code leaves the list as it is and
                // shows nothing.
                if (m.code.equals("1")) {
                    Toast.makeText(getActivity(), m.msg, Toast.LENGTH_SHORT).show();
                    assets.remove(asset);
                    adapter.notifyDataSetChanged();
                    AssetApply applyEvent = new AssetApply();
                    applyEvent.flag = type;
                    postEvent(applyEvent);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "确认中...");
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time with both date and time in abbreviated form, used in the last-update label
        // below.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer share one loading layout proxy, so its labels are rewritten for either
        // refresh or load-more before the fetch starts.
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
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // Example: after the first page, pageIndex becomes 2, and with pageSize 10 the second
        // batch is requested. onFail undoes this step if the request fails.
        pageIndex = pageIndex + 1;
        getMyAssetsList(pageIndex, pageSize);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Cleared before the request because onResponse only ever appends, so page 1 rows would
        // otherwise follow the old ones.
        assets.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getMyAssetsList(pageIndex, pageSize);
    }

    private void getMyAssetsList(int pageIndex, int pageSize) {
        // Captured so that onFail knows which page this request was for, even if pageIndex has
        // changed since.
        final int requestedPage = pageIndex;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(getActivity(), GlobalUrl.ASSET_MY_APPLY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {
                // Ends the pull indicator before the detached check, so the spinner stops even
                // when the reply is dropped.
                mSwipeRefreshLayout.onRefreshComplete();

                final Model model = m;
                // Once the fragment is detached, getActivity() is null and the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Changes to the list and the views are run on the main thread, whatever thread
                // the callback arrives on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty rst appends nothing. After a refresh this leaves the
                        // cleared list empty, so the empty view is shown.
                        if (model.rst == null || model.rst.size() == 0) {
                            // 没有新数据
                        } else {
                            for (Rst each : model.rst) {
                                Asset asset = new Asset();
                                asset.id = each.assetId;
                                //资产名称
                                asset.assetsName = each.asset_name;
                                asset.assetBatchId = each.goodsType;
                                asset.refineId = each.refineId;
                                //入库批次
                                asset.assetBatch = each.goodsTypeName;
                                //申请时间
                                asset.createTime = each.create_date;
                                //申请数量
                                asset.number = each.number;
                                //维修时间
                                asset.repair_date = each.repair_date;
                                assets.add(asset);
                            }
                        }
                        // When empty, the list is hidden with INVISIBLE, so it keeps its space
                        // while the empty view shows.
                        if (assets.size() > 0) {
                            rv_asset.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_asset.setVisibility(View.INVISIBLE);

                            empty_view.setVisibility(View.VISIBLE);
                        }
                        //数据重新更新,所以此处必须使用adapter去刷新数据
                        adapter.setDatas(assets);
                        mHasLoadedOnce = true;//标志已经初始化完成
                    }
                });


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only for pages past 1, and only if no later request has moved
                // pageIndex. Example: load-more raises pageIndex to 3 and the request fails, so it
                // returns to 2. If a refresh reset it to 1 meanwhile, 3 is not 1 and nothing
                // changes.
                if (requestedPage > 1 && requestedPage == AssetMyFragment.this.pageIndex) {
                    AssetMyFragment.this.pageIndex = requestedPage - 1;
                }
            }
        });
    }

      private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registEvent call in onCreateView.
        unregistEvent();
    }
}
