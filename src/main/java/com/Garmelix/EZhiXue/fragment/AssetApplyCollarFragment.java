/*
 * Shows a paged list of asset applications fetched from the server, filtered by the flag passed at
 * creation and sent as "type". The root view is inflated once and cached, and the first request
 * waits until the fragment is prepared, visible and not yet loaded. Pull-down resets to page 1,
 * pull-up asks for the next page, and each response turns Rst rows into AssetApply items in one
 * shared list that the adapter shows. A failed page rolls the counter back, and an AssetApply
 * event with flag "1" reloads from page 1.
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
import com.Garmelix.EZhiXue.activity.AssetApplyCollarDetailActivity;
import com.Garmelix.EZhiXue.adapter.ApplyCollarAssetAdapter;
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

public class AssetApplyCollarFragment extends BaseFragment implements ApplyCollarAssetAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Set true in onCreateView just before lazyLoad, so the first lazyLoad call can pass its
     * guard.
     */
    private boolean isPrepared;
    private String flag;
    private NoScrollRecyclerView rv_applyCollar;
    private View empty_view;
    private ApplyCollarAssetAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every change is made in place and then
     * announced to the adapter.
     */
    private List<AssetApply> assetApplies=new ArrayList<>();
    /**
     * Set only after a successful response, so a failed first load leaves lazyLoad free to try
     * again.
     */
    private boolean mHasLoadedOnce;
    /**
     * One-based page number: refreshData resets it to 1, loadMoreData raises it, and onFail lowers
     * it again but never below 1.
     */
    private int pageIndex=1;
    private int pageSize=10;

    /**
     * The flag is kept in the arguments Bundle so onCreateView can read it back.
     */
    public static AssetApplyCollarFragment newInstance(String flag) {
        AssetApplyCollarFragment in = new AssetApplyCollarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        in.setArguments(bundle);
        return in;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call, so a later call reuses the same views, listeners and
        // data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_applycollarasset, null);
            // Needs the arguments set by newInstance; without them getArguments() returns null.
            flag = getArguments().getString("flag");
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            // Runs after initView so the adapter and views already exist when a response comes
            // back.
            lazyLoad();
            registEvent();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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

    private void initData() {
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables header and footer pulls, which onRefresh tells apart to choose refresh or
        // load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_applyCollar = (NoScrollRecyclerView) view.findViewById(R.id.rv_applyCollar);
        rv_applyCollar.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_applyCollar.setLayoutManager(manager);
        // With nested scrolling off, the surrounding pull-to-refresh scroll view handles the
        // scrolling.
        rv_applyCollar.setNestedScrollingEnabled(false);
        adapter = new ApplyCollarAssetAdapter(getActivity(),assetApplies);
        rv_applyCollar.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; if the fragment is still hidden on creation this
        // returns, and a later lazyLoad call once it is visible does the first load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getMyAssetsApplyList(pageIndex,pageSize);

    }



    @Override
    public void onItemClick(ApplyCollarAssetAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(getContext(), AssetApplyCollarDetailActivity.class);
        // position indexes assetApplies, the same list the adapter displays.
        intent.putExtra("assetApply",assetApplies.get(position));
        startActivity(intent);
    }



    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新时显示的时间
        String timeLable = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 判断是上拉加载还是下拉刷新
        if (refreshView.isShownHeader()) {
            //正在刷新时的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            //拉动时显示的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            //松开时显示的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + timeLable);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // Checked on its own rather than as an else, so both branches could run for one pull.
        if (refreshView.isShownFooter()) {
            //正在加载时的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            //拉动时显示的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            //松开时显示的提示内容
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + timeLable);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Clears the list at once so old rows vanish before the reply; the page-1 reply also clears
     * before appending.
     */
    public void refreshData() {
        assetApplies.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        getMyAssetsApplyList(pageIndex,pageSize);
    }
    public void loadMoreData() {
        // Example: after pages 1 and 2 the counter is 2 and becomes 3; if page 3 fails, onFail
        // puts it back to 2 so the next pull asks for 3 again.
        pageIndex += 1;
        getMyAssetsApplyList(pageIndex,pageSize);
    }

    /**
     * The parameter shadows the field and is final, so the callback sees the page that was asked
     * for, while onFail adjusts the field.
     */
    private void getMyAssetsApplyList(final int pageIndex,int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        params.put("type",flag);
        Log.i("======= ",GlobalUrl.ASSET_MY_APPLY_LIST_URL);
        XutilsHttp.get(getActivity(), GlobalUrl.ASSET_MY_APPLY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                // Runs before the activity check, so the pull indicator stops even when the
                // fragment is detached.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                // The list and views are changed only inside this Runnable posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list; later pages append to it.
                        if (pageIndex == 1) {
                            assetApplies.clear();
                        }
                        // A null or empty rst adds nothing. Rows are appended, so pages build up
                        // until page 1 is loaded again.
                        if(result.rst!=null && result.rst.size()!=0){
                            for (Rst rst:result.rst){
                                AssetApply assetApply=new AssetApply();
                                assetApply.assetName=rst.asset_name;
                                // Every item built here gets flag "1", the same value
                                // onMessageEvent matches.
                                assetApply.flag="1";
                                assetApply.apply_num=rst.apply_num;
                                assetApply.apply_time = rst.apply_time;
                                assetApply.applyUserName=rst.applyUserName;
                                assetApply.applyUserPhoto=rst.photo;
                                assetApply.auditing_time=rst.auditing_time;
                                assetApply.auditingUserName=rst.auditingUserName;
                                assetApply.status = rst.status;
                                assetApply.remark = rst.remark;
                                assetApply.apply_reason = rst.apply_reason;
                                assetApply.factAuditingUserName=rst.factAuditingUserName;
                                assetApplies.add(assetApply);
                            }
                        }
                        // Example: an empty page 1 leaves size 0, hiding the list and showing
                        // empty_view; an empty page 3 keeps earlier rows visible.
                        if(assetApplies.size()>0){
                            rv_applyCollar.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_applyCollar.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(assetApplies);
                        mHasLoadedOnce = true;
                    }
                });

            }

            @Override
            public void onFail(Throwable result, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Uses the field, not the parameter, so the load-more step is undone; page 1 stays
                // at 1.
                if (AssetApplyCollarFragment.this.pageIndex > 1) {
                    AssetApplyCollarFragment.this.pageIndex -= 1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here, once, to pair with the registration made when the view was first
        // built.
        unregistEvent();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AssetApply myAssetApplyEvent){
        // Events of another flag are ignored; a match reloads the list from page 1.
        if(myAssetApplyEvent!=null && "1".equals(myAssetApplyEvent.flag)){
            refreshData();
        }
    }
}
