/*
 * Shows the current user's asset applications of one type as a paged list, with the type code
 * taken from the flag argument. onCreateView builds the view once and triggers the first lazy
 * load; a pull down calls refreshData and a pull up calls loadMoreData, and each of these requests
 * a page through getMyAssetsUselessList. The callback fills assetApplies, switches between the
 * list and the empty view, and marks the data as loaded. pageIndex is shared by the gesture
 * handlers and the callbacks, and a failed load-more steps it back. Bus events with flag "3"
 * reload from the first page.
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
import com.Garmelix.EZhiXue.activity.AssetApplyUselessDetailActivity;
import com.Garmelix.EZhiXue.adapter.ApplyUselessAssetAdapter;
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
 * Acts as its own item click listener and refresh listener, both attached in initListener.
 */
public class AssetApplyUselessFragment extends BaseFragment implements ApplyUselessAssetAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private NoScrollRecyclerView rv_applyUseless;
    private View view;
    private ApplyUselessAssetAdapter adapter;
    /**
     * The adapter holds this same list, so changes to it show up after a notify or setDatas call.
     */
    private List<AssetApply> assetApplies = new ArrayList<>();
    private boolean mHasLoadedOnce; // 标志位，标志数据已经加载过
    private boolean isPrepared;      //标志位，标志Fragment已经初始化完成。
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Last requested page, starting at 1; page 1 replaces the rows, and later pages append.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Set from the arguments in onCreateView and passed as the request's type parameter.
     */
    private String flag;

    /**
     * The flag is stored in the arguments so it is kept when the system recreates the fragment.
     */
    public static AssetApplyUselessFragment newInstance(String flag) {
        AssetApplyUselessFragment fragment = new AssetApplyUselessFragment();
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
        // Only the first call inflates and initialises; later calls return the cached view, so
        // listeners and the bus registration are set up once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_applyuselessasset, null);
            // Throws if the fragment was built without the arguments that newInstance supplies.
            flag = getArguments().getString("flag");
            // Has to precede lazyLoad, whose guard checks it.
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        // Detaches the cached view from any earlier parent, since a view that already has a parent
        // cannot be added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Depends on initView having created adapter and mSwipeRefreshLayout.
     */
    private void initListener() {
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // Enables both gestures; onRefresh checks the header or footer to choose refresh or
        // load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_applyUseless = view.findViewById(R.id.rv_applyUseless);
        rv_applyUseless.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_applyUseless.setLayoutManager(manager);
        // Scrolling is left to the surrounding pull-to-refresh scroll view.
        rv_applyUseless.setNestedScrollingEnabled(false);

        adapter = new ApplyUselessAssetAdapter(getActivity(), assetApplies);
        rv_applyUseless.setAdapter(adapter);

        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Skips the request until the view exists and the fragment is visible, and after the first
        // reply; isVisible is a field of BaseFragment.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //填充各控件的数据
        getMyAssetsUselessList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(ApplyUselessAssetAdapter.MyViewHolder holder, int position) {
        //进入详情
        Intent intent = new Intent(getContext(), AssetApplyUselessDetailActivity.class);
        // Reads the row from the adapter's own list; the extra requires AssetApply to be
        // Serializable or Parcelable.
        intent.putExtra("assetApply", assetApplies.get(position));
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Formatted only for the last-updated label.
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
        // Unlike a load-more, this empties the list and redraws at once, so the user sees a blank
        // list until the reply arrives; the page 1 reply clears it again without harm.
        assetApplies.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getMyAssetsUselessList(pageIndex, pageSize);
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        // Incremented first so the field matches the page being fetched; with the field at 4 and
        // the request for 4 failing, onFail puts it back to 3.
        ++pageIndex;
        getMyAssetsUselessList(pageIndex, pageSize);
    }


    /**
     * 获取我的资产申请
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getMyAssetsUselessList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // The token comes from shared preferences each time a page is requested.
        map.put("token", SpUtils.readStringValue(getActivity(),"token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("type", flag);    //申请类型 1：领用,2：上交,3：报废

        Log.i("======= ", flag);
        // Results are applied inside runOnUiThread so view changes happen on the main thread
        // regardless of the callback's thread.
        XutilsHttp.get(getActivity(), GlobalUrl.ASSET_MY_APPLY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Called before the activity check so the refresh indicator stops even if the
                // reply is ignored.
                mSwipeRefreshLayout.onRefreshComplete();
                // Without an activity the fragment is detached and nothing is updated.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The captured request page decides this, so a page 1 reply always
                        // replaces what is shown.
                        if (pageIndex == 1) {
                            assetApplies.clear();
                        }
                        // Nothing is appended for a null or empty result, leaving the current rows
                        // in place.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                AssetApply assetApply = new AssetApply();
                                assetApply.assetName = rst.asset_name;
                                // Every row built here gets flag "3", independent of the
                                // fragment's flag argument.
                                assetApply.flag = 3+"";
                                assetApply.apply_num = rst.apply_num;
                                assetApply.apply_time = rst.apply_time;
                                assetApply.applyUserName = rst.applyUserName;
                                assetApply.applyUserPhoto = rst.photo;
                                assetApply.auditing_time = rst.auditing_time;
                                assetApply.auditingUserName = rst.auditingUserName;
                                assetApply.status = rst.status;
                                assetApply.remark = rst.remark;
                                assetApply.apply_reason = rst.apply_reason;
                                assetApply.factAuditingUserName = rst.factAuditingUserName;
                                assetApply.number = rst.number;

                                assetApplies.add(assetApply);
                            }
                        }

                        // With no rows the empty view replaces the list; INVISIBLE keeps the
                        // list's space reserved.
                        if (assetApplies.size() > 0) {
                            rv_applyUseless.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_applyUseless.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(assetApplies);
                        // Even an empty reply counts as loaded, which stops further lazy loads.
                        mHasLoadedOnce = true;
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Only a failed load-more for the still-current page is undone; after a refresh
                // reset the field to 1, an older failure changes nothing.
                if (pageIndex > 1 && pageIndex == AssetApplyUselessFragment.this.pageIndex) {
                    AssetApplyUselessFragment.this.pageIndex--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the single registEvent made in onCreateView.
        unregistEvent();
    }

    /**
     * Delivered on the main thread; the list reloads only for flag "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AssetApply data) {
        if (data != null) {
            if ("3".equals(data.flag)) {
                refreshData();
            }
        }
    }
}
