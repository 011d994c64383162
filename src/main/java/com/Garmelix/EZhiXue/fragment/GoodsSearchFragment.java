/*
 * Shows a pull-to-refresh list of twenty locally built LostSearchGoods entries and opens the
 * detail screen for a tapped one. Each entry has type "2" and every other field left at its
 * default. The inflated view is cached and detached from any previous parent before being
 * returned, so the entries are built only once per fragment instance.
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
 * 寻物启事（与失物招领页同样是示例数据，类型为 "2"）
 */
public class GoodsSearchFragment extends BaseFragment implements LostSearchGoodsAdapter.OnRecyclerViewItemClickListener {

    private View view;
    private LostSearchGoodsAdapter adapter;
    private List<LostSearchGoods> lostSearchGoodses = new ArrayList<>();

    public static GoodsSearchFragment newInstance(String flag) {
        GoodsSearchFragment fragment = new GoodsSearchFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on first creation only. Later calls reuse the view and the list that is already
        // filled.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lostgoods, null);
            initView(view);
            initData();
        }
        // Detaching lets the cached view join a new container without breaking the one-parent
        // rule.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        PullToRefreshScrollView mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        NoScrollRecyclerView rv_searchGoods = (NoScrollRecyclerView) view.findViewById(R.id.rv_lostGoods);
        // A fixed size tells the recycler that item changes do not alter its own size, so it can
        // skip re-measuring itself.
        rv_searchGoods.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_searchGoods.setLayoutManager(manager);
        rv_searchGoods.setNestedScrollingEnabled(false);
        adapter = new LostSearchGoodsAdapter(getActivity(), lostSearchGoodses);
        adapter.setOnItemClickListener(this);
        rv_searchGoods.setAdapter(adapter);
    }

    private void initData() {
        // This builds twenty entries, indexes 0 to 19.
        for (int i = 0; i < 20; i++) {
            LostSearchGoods lostSearchGoods = new LostSearchGoods();
            lostSearchGoods.type = "2";
            lostSearchGoodses.add(lostSearchGoods);
        }
        adapter.setDatas(lostSearchGoodses);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), LostSearchGoodsDetailActivity.class);
        // The position indexes lostSearchGoodses, the same list given to the adapter. The item
        // travels as an extra, so LostSearchGoods must be Serializable or Parcelable.
        intent.putExtra("lostSearchGoods", lostSearchGoodses.get(position));
        startActivity(intent);
    }
}
