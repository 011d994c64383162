/*
 * Shows a paged list of purchase applications for the state given in the arguments, loaded from
 * the purchase approval list URL. The inflated view is cached in a field and detached from any old
 * parent before being returned, so the rows survive view recreation. Loading is lazy: lazyLoad
 * fetches the first page only when the view is prepared, the fragment is visible and nothing has
 * loaded yet. Pulling down clears the list and refetches page 1, and pulling up appends the next
 * page. Tapping a row opens the detail screen with that Goods.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.GoodsPurchaseDetailActivity;
import com.Garmelix.EZhiXue.adapter.GoodsStatusAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Goods;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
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

/**
 * 采购统计: one tab of the purchase statistics, listing the applications of one state
 * ("0" pending, "1" passed, "2" refused), paged; a row opens its detail.
 */
public class GoodsPurchaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, GoodsStatusAdapter.OnRecyclerViewItemClickListener {

    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_gp;
    private View empty_view;
    private GoodsStatusAdapter adapter;
    private List<Goods> goodses = new ArrayList<>();
    private String status;
    /**
     * isPrepared becomes true once the views exist. mHasLoadedOnce becomes true after the first
     * response is applied, after which lazyLoad does nothing and paging is left to
     * pull-to-refresh.
     */
    private boolean isPrepared, mHasLoadedOnce;
    /**
     * The 1-based page number sent to the server. onRefresh changes it and passes it into
     * getGoodsPurchaseList.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public static GoodsPurchaseFragment newInstance(String status) {
        GoodsPurchaseFragment fragment = new GoodsPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // The view is inflated only once. Later calls skip straight to detaching the cached
            // view.
            view = inflater.inflate(R.layout.fragment_goodspurchase, null);
            status = getArguments().getString("status");
            initView(view);
            // Set before lazyLoad, so a creation that happens while visible can fetch at once.
            isPrepared = true;
            lazyLoad();
        }
        // A cached view may still be attached to its previous container. A view can have only one
        // parent, so it must be removed before the framework adds it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        rv_gp = (NoScrollRecyclerView) view.findViewById(R.id.rv_gp);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_gp.setLayoutManager(manager);
        rv_gp.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Nested scrolling is turned off for the list, leaving scrolling to the pull-to-refresh
        // scroll view.
        rv_gp.setNestedScrollingEnabled(false);
        adapter = new GoodsStatusAdapter(getActivity(), goodses);
        adapter.setOnItemClickListener(this);
        rv_gp.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must hold: views built, fragment visible, and no earlier load
        // applied. If any one fails, no request is made.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getGoodsPurchaseList(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Header and footer are checked separately. For example, after pages 1 and 2, a pull-up
        // sets pageIndex to 3 and appends that page, while a pull-down empties the list and starts
        // again at 1.
        if (refreshView.isShownHeader()) {
            // Emptying before the request means page 1's rows replace the old ones instead of
            // following them.
            goodses.clear();
            pageIndex = 1;
            getGoodsPurchaseList(pageIndex, pageSize);
        }
        if (refreshView.isShownFooter()) {
            pageIndex++;
            getGoodsPurchaseList(pageIndex, pageSize);
        }
    }

    /**
     * The parameters shadow the fields, so the caller's values are the ones sent, together with
     * the token read from SpUtils.
     */
    private void getGoodsPurchaseList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("state", status);
        // Numbers go out as decimal strings; page 2 of size 10 is sent as "2" and "10".
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        XutilsHttp.get(getContext(), GlobalUrl.GOODS_PURCHASE_APPROVE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner is stopped before the detached check, so it stops even when the
                // response is then discarded.
                mSwipeRefreshLayout.onRefreshComplete();
                // A response that arrives after the fragment has detached is discarded.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each server row is copied into a new Goods; the server's state and
                        // remark become status and goods_remark. A null rst adds nothing but still
                        // updates visibility and marks the load as done.
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                Goods goods = new Goods();
                                goods.id = rst.id;
                                goods.goods_name = rst.goods_name;
                                goods.goods_code = rst.goods_code;
                                goods.goods_purpose = rst.goods_purpose;
                                goods.status = rst.state;
                                goods.apply_time = rst.apply_time;
                                goods.goods_num = rst.goods_num;
                                goods.goods_price = rst.goods_price;
                                goods.goods_remark = rst.remark;
                                goods.apply_userName = rst.apply_userName;
                                goodses.add(goods);
                            }
                        }
                        // Visibility depends on the whole accumulated list, so an empty later page
                        // keeps the earlier rows on screen.
                        rv_gp.setVisibility(goodses.size() > 0 ? View.VISIBLE : View.GONE);
                        empty_view.setVisibility(goodses.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.setDatas(goodses);
                        // Set only when a response is applied. After a failed first load it stays
                        // false, so a later lazyLoad call can still fetch.
                        mHasLoadedOnce = true;
                    }
                });
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
                // On failure the list is left as it was and only the spinner is stopped.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), GoodsPurchaseDetailActivity.class);
        // The position indexes goodses, the list this fragment fills. The Goods goes as an intent
        // extra, so it must be Serializable or Parcelable.
        intent.putExtra("goods", goodses.get(position));
        startActivity(intent);
    }
}
