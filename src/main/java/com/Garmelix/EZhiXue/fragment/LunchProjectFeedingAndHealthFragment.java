/*
 * Shows a list of feeding-and-health articles inside a pull-to-refresh scroll view. onCreateView
 * builds the view once and reads the type argument. It then creates the adapter in initView and
 * fills the shared list in initData. initView has to come first, because initData hands the list
 * to the adapter that initView creates.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectFeedingAndHealthAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.FeedingAndHealth;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectFeedingAndHealthFragment extends BaseFragment {
    private View view;
    private NoScrollRecyclerView rv_feedingAndHealth;
    private LunchProjectFeedingAndHealthAdapter adapter;
    private List<FeedingAndHealth> feedingAndHealths = new ArrayList<>();
    private String type;
    private PullToRefreshScrollView mSwipeRefreshLayout;

    /**
     * The type travels in the arguments bundle so it survives recreation of the fragment;
     * onCreateView reads it back.
     */
    public static LunchProjectFeedingAndHealthFragment newInstance(String type) {
        LunchProjectFeedingAndHealthFragment lunchProjectFeedingAndHealthFragment = new LunchProjectFeedingAndHealthFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        lunchProjectFeedingAndHealthFragment.setArguments(bundle);
        return lunchProjectFeedingAndHealthFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call; later calls detach the cached
        // view from its old parent and return it again.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_lunchprojectfeedingandhealth, null);
            type = getArguments().getString("type");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        // Adds ten identical entries, each built from a title, an image URL and a summary, then
        // passes the list to the adapter.
        for (int i = 0; i < 10; i++) {
            feedingAndHealths.add(new FeedingAndHealth("节后忙着养生，这些真想你应该知道", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=667335246,1614225752&fm=27&gp=0.jpg", "他们并没有你想象的那么神奇"));
        }
        adapter.setDatas(feedingAndHealths);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables both pull-down and pull-up gestures; no refresh listener is attached in
        // this class.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_feedingAndHealth = (NoScrollRecyclerView) view.findViewById(R.id.rv_feedingAndHealth);
        rv_feedingAndHealth.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_feedingAndHealth.setLayoutManager(layoutManager);
        // Nested scrolling is off so the enclosing scroll view handles scroll gestures.
        rv_feedingAndHealth.setNestedScrollingEnabled(false);
        adapter = new LunchProjectFeedingAndHealthAdapter(getActivity(), feedingAndHealths);
        rv_feedingAndHealth.setAdapter(adapter);
    }

    private void initListener() {
    }


    @Override
    protected void lazyLoad() {
    }

}
