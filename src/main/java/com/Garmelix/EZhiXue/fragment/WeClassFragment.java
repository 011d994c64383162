/*
 * Shows a two-column grid of course items for one grade, fetched page by page from the server, and
 * keeps it in step with pull-to-refresh gestures. Pulling down clears the list and reloads page 1.
 * Pulling up advances `pageIndex` and appends the next page. Each response is turned into
 * `WeClass` items on the UI thread and pushed into the adapter, which shares the `weClasses` list.
 * A failed or empty page load steps `pageIndex` back so the same page is asked for again next
 * time. Tapping an item opens its detail screen, and tapping its photo opens the uploader's
 * contact page.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.activity.WeClassDetailActivity;
import com.Garmelix.EZhiXue.adapter.WeClassAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.WeClass;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.GridSpacingItemDecoration;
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
 * 微课
 */
public class WeClassFragment extends BaseFragment implements WeClassAdapter.OnRecyclerViewItemClickListener
        , PullToRefreshBase.OnRefreshListener, WeClassAdapter.OnPhotoClickListener {
    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_weclass;
    private WeClassAdapter adapter;
    /**
     * Backing list shared with the adapter: refreshData clears it, and each response appends to
     * it, so the grid accumulates pages until the next pull-down.
     */
    private List<WeClass> weClasses = new ArrayList<>();
    /**
     * 1-based page number of the last requested page. loadMoreData increments it, refreshData
     * resets it to 1, and rollbackPage undoes an increment when that page returns nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * isPrepared marks the views as built. mHasLoadedOnce is set only after a non-empty response,
     * so lazyLoad keeps retrying the first fetch until data actually arrives.
     */
    private boolean isPrepared, mHasLoadedOnce;
    private String grade_id;

    /**
     * The grade id travels in the arguments bundle and is read back in onCreateView, so it is kept
     * when the system recreates the fragment.
     */
    public static WeClassFragment newInstance(String grade_id) {
        WeClassFragment fragment = new WeClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("grade_id", grade_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so setup, listeners, the first load and event
        // registration run only on the first call, not each time the view is recreated.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_weclass, null);

            Bundle bundle = getArguments();
            if (bundle != null) {
                grade_id = bundle.getString("grade_id");
            }

            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        // A cached view may still be attached to its old container, and Android throws if a view
        // with a parent is added elsewhere, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnPhotoClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_weclass = (NoScrollRecyclerView) view.findViewById(R.id.rv_weclass);
        // Two columns; the decoration uses the same span count of 2 so spacing (10 per side, edges
        // included) lines up with the grid.
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(getActivity(), 2);
        rv_weclass.setLayoutManager(mLayoutManager);
        rv_weclass.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        adapter = new WeClassAdapter(getActivity(), weClasses);
        rv_weclass.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist, the fragment is visible and no data has yet arrived; a
        // successful first load blocks later calls.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getWeClassList(pageIndex, pageSize);
    }

    /**
     * Builds the query from the stored token, paging values and grade, with an empty subject
     * filter. The callback both ends the refresh animation and either appends results or rolls the
     * page back.
     */
    private void getWeClassList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("grade_id", grade_id);
        map.put("subject_id", "");
        // The page number is captured so the callback can tell whether pageIndex has moved on, for
        // example through a refresh, since this request was sent.
        final int requestedPage = pageIndex;
        XutilsHttp.get(getContext(), GlobalUrl.WECLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A null or empty result set counts as "no more data" and goes to the rollback
                // branch, not to the adapter.
                if (model.rst != null && model.rst.size() != 0) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // List changes and adapter updates are posted to the UI thread. If the
                    // fragment has already lost its activity, the results are dropped.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Rst rst : model.rst) {
                                // Entries without a video address are skipped, so a page of 10
                                // results can add fewer than 10 items.
                                if (rst.videos_addr != null) {
                                    WeClass wc = new WeClass();
                                    wc.id = rst.id;
                                    wc.title = rst.title;
                                    wc.videos_addr = rst.videos_addr;
                                    wc.image = rst.image;
                                    wc.videos = rst.videos;
                                    wc.topic = rst.topic;
                                    wc.create_userPhoto = rst.photo;
                                    wc.create_userName = rst.create_userName;
                                    wc.user_id = rst.upload_user;
                                    wc.subject_name = rst.subject_name;
                                    weClasses.add(wc);
                                }
                            }
                            adapter.setDatas(weClasses);
                            mHasLoadedOnce = true;
                        }
                    });
                } else {
                    // Example: on page 3, a pull-up requests page 3 and gets nothing, so pageIndex
                    // drops back to 2 and the next pull-up asks for 3 again.
                    rollbackPage(requestedPage);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                rollbackPage(requestedPage);
            }
        });
    }

    @Override
    public void onItemClick(View view, WeClass wc) {
        Intent intent = new Intent(getActivity(), WeClassDetailActivity.class);
        intent.putExtra("weClass", wc);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Timestamp shown as the last-updated label in whichever loading layout triggered the
        // refresh.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Header shown means a pull-down. The labels are reset each time because the header and
        // footer share the same label proxy.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel(
                    "正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }

        // Footer shown means a pull-up, which appends the next page instead of reloading.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel(
                    "正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Clears the list and notifies the adapter first, so the grid empties at once and does not
     * keep stale rows while page 1 loads.
     */
    public void refreshData() {
        weClasses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getWeClassList(pageIndex, pageSize);
    }

    /**
     * Advances the page before requesting it. If that page comes back empty or fails, rollbackPage
     * undoes the increment.
     */
    public void loadMoreData() {
        pageIndex++;
        getWeClassList(pageIndex, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Delivered on the main thread. An event of type 40 triggers a full reload from page 1, and
     * other types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case 40:
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoClick(WeClassAdapter.MyViewHolder holder, WeClass weClass) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra("userId", weClass.user_id);
        startActivity(intent);
    }

    private void initData() {
    }

    /**
     * Steps back only if no other request has moved pageIndex since. Page 1 is never decremented.
     * Example: after a refresh resets pageIndex to 1, a late failure for page 4 leaves it at 1.
     */
    private void rollbackPage(int requestedPage) {
        if (requestedPage > 1 && pageIndex == requestedPage) {
            pageIndex = requestedPage - 1;
        }
    }
}
