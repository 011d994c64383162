/*
 * Shows a list of lost items inside a pull-to-refresh scroll view that allows pulling from both
 * ends. On first view creation it reads the flag argument, builds the list, fills it with 20
 * LostSearchGoods created locally with type "1", and registers for events. Tapping a row opens
 * LostSearchGoodsDetailActivity with that item as an extra. The view is cached and detached from
 * any old parent on later onCreateView calls.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsDetailActivity;
import com.Garmelix.EZhiXue.adapter.LostSearchGoodsAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.LostSearchGoods;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻物
 *
 */

public class GoodsLostFragment extends BaseFragment implements LostSearchGoodsAdapter.OnRecyclerViewItemClickListener {

    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_lostGoods;
    private View empty_view;

    private LostSearchGoodsAdapter adapter;
    /**
     * Shared by reference with the adapter: initView hands it over, initData fills it, and
     * onItemClick reads clicked items from it by position.
     */
    private List<LostSearchGoods> lostSearchGoodses = new ArrayList<>();

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private String flag;

    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * The flag is carried in the Bundle so it is restored when the fragment is recreated.
     */
    public static GoodsLostFragment newInstance(String flag) {

        GoodsLostFragment fragment = new GoodsLostFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first call inflates and fills the list; later calls return the cached view, so
        // the 20 items are not added twice.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_lostgoods, null);
            flag = getArguments().getString("flag");
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {

        adapter.setOnItemClickListener(this);
    }

    private void initData() {

        // Each item carries only type "1"; after adding them, the adapter is given the same list.
        for (int i = 0; i < 20; i++) {
            LostSearchGoods lostSearchGoods= new LostSearchGoods();
            lostSearchGoods.type = "1";
            lostSearchGoodses.add(lostSearchGoods);
        }
        adapter.setDatas(lostSearchGoodses);
    }

    private void initView(View view) {

        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down and pull-up gestures on the scroll view.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_lostGoods = (NoScrollRecyclerView) view.findViewById(R.id.rv_lostGoods);
        rv_lostGoods.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_lostGoods.setLayoutManager(manager);
        // Nested scrolling is turned off so the outer scroll view, not the list, handles
        // scrolling.
        rv_lostGoods.setNestedScrollingEnabled(false);
        adapter = new LostSearchGoodsAdapter(getActivity(), lostSearchGoodses);
        rv_lostGoods.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);

    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(getContext(), LostSearchGoodsDetailActivity.class);
        // position indexes into lostSearchGoodses, the same list the adapter displays, so it maps
        // to the tapped row.
        intent.putExtra("lostSearchGoods", lostSearchGoodses.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registEvent from the first onCreateView.
        unregistEvent();
    }
}
