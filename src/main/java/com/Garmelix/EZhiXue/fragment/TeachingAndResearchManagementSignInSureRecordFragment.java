/*
 * Shows a paged list of sign-in records requested with flag "2", inside a pull-to-refresh scroll
 * view where pulling down reloads page 1 and pulling up asks for the next page. onCreateView
 * builds the view once, wires the listeners, tries a first lazy load and registers for events;
 * later calls hand back the cached view. Every request goes through getSignInList, whose callback
 * clears the shared list for page 1, appends mapped rows, switches between the list and an empty
 * view and passes the list to the adapter. pageIndex is the shared paging state: loadMoreData
 * raises it before a request, and a failed later page lowers it again. Tapping a row opens a
 * detail screen with the row's id, and an event of type 7010 reloads page 1.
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
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureDetailActivity;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementSignInTeacherAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignIn;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachingAndResearchManagementSignInSureRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TeachingAndResearchManagementSignInTeacherAdapter.OnItemListener {

    private View                                       view;
    private boolean                                    isPrepared;//页面是否已准备好
    private boolean                                    mHasLoadedOnce;//是否加载过
    private PullToRefreshScrollView                    mSwipeRefreshLayout;
    private NoScrollRecyclerView                       rv_signIn;
    private TeachingAndResearchManagementSignInTeacherAdapter adapter;
    /**
     * Created with the fragment and given to the adapter at construction; responses change it in
     * place, and onItemClick reads it by row position.
     */
    private List<TeachingAndResearchManagementSignIn>         signIns     = new ArrayList<>();
    /**
     * Next page to request, starting at 1; refreshData resets it, loadMoreData raises it and a
     * failed later page lowers it.
     */
    private int                                        pageIndex   = 1;
    private int                                        pageSize    = 10;
    private View                                       empty_view;

    public static TeachingAndResearchManagementSignInSureRecordFragment newInstance() {
        TeachingAndResearchManagementSignInSureRecordFragment fragment = new TeachingAndResearchManagementSignInSureRecordFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance, so setup, the first load and event
        // registration run once; when the view is asked for again, the cached one is returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmanagementsigninsurerecord, null);
            //fragment创建时
            isPrepared = true;
            //初始化view
            initView(view);
            //初始化监听
            initListener();

            // Runs after initView and initListener because the request callback uses the refresh
            // layout, adapter and empty view created there.
            lazyLoad();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    //由于是引用类型，通过removeView移除就可以不用new出来
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view can still be attached to the previous container, and Android does not let
        // a view with a parent be added elsewhere, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
    }
        return view;
}

    /**
     * Must run after initView, which creates both the refresh layout and the adapter used here.
     */
    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH allows pulling from the top and from the bottom, which onRefresh tells apart with
        // isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_signIn = (NoScrollRecyclerView) view.findViewById(R.id.rv_signIn);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_signIn.setLayoutManager(manager);
        rv_signIn.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchManagementSignInTeacherAdapter(getActivity(), signIns);
        rv_signIn.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    /**
     * Loads only when the view is built, the fragment is visible and no rows have arrived yet;
     * mHasLoadedOnce is set only when a response brings rows, so after an empty or failed first
     * load a later call tries again.
     */
    @Override
    protected void lazyLoad() {
        //页面已经准备好 && 页面已经加载吗 && 页面对用户是可见的
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Uses the current pageIndex, which is 1 unless paging has already moved it.
        getSignInList(pageIndex,pageSize);

}

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // One timestamp feeds the last-updated label for whichever end was pulled.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 上拉加载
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
     * Restarts at page 1. The shared list is emptied only when the response arrives, so the
     * response replaces the old rows instead of adding to them.
     */
    public void refreshData() {
        pageIndex = 1;
        getSignInList(pageIndex, pageSize);
}

    public void loadMoreData() {
        // Raised before the request; for example, from page 2 a pull-up requests page 3, and if
        // that fails onFail sets the field back to 2.
        pageIndex++;
        getSignInList(pageIndex, pageSize);
}

    /**
     * The pageIndex parameter hides the field, so the callbacks below test the page this request
     * asked for, not whatever the field holds when the reply arrives.
     */
    private void getSignInList(int pageIndex, int pageSize) {

        Map<String, String> map = new HashMap<>();
        // The stored token and user id go with each request; the flag "2" sent here is also
        // written into every row built from the reply.
        map.put("token", SpUtils.readStringValue(getContext(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        map.put("flag", "2");
        Log.i("======= ", new Gson().toJson(map));

        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_SURE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Called before the activity check, so the pull indicator is released even when
                // the fragment no longer has an activity.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                // List and view changes are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows; any later page is appended.
                        if (pageIndex == 1) {
                            signIns.clear();
                        }
                        // A null or empty rst adds nothing, and an empty later page leaves
                        // pageIndex where loadMoreData put it.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementSignIn signIn = new TeachingAndResearchManagementSignIn();
                                signIn.id = rst.id;
                                signIn.title = rst.title;
                                signIn.sectionName = rst.sectionName;
                                signIn.room_name = rst.room_name;
                                signIn.gradeName = rst.gradeName;
                                signIn.class_time = rst.class_time;
                                signIn.count = rst.count;
                                signIn.className = rst.className;
                                signIn.subjectName = rst.subjectName;
                                signIn.groupUserName = rst.groupUserName;
                                signIn.groupUserPhoto = rst.groupUserPhoto;
                                signIn.flag = "2";
                                signIn.modelName = rst.modelName;
                                signIn.modelId = rst.modelId;
                                signIns.add(signIn);
                            }
                            mHasLoadedOnce = true;
                        }

                        // Tests the whole list, so the empty view appears only when no rows remain
                        // after this reply, such as a page 1 with no results.
                        if (signIns.size() > 0) {
                            rv_signIn.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_signIn.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the same list object the adapter was constructed with.
                        adapter.setDatas(signIns);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                // On failure the indicator stops, a failed later page is stepped back and the list
                // is left unchanged.
                mSwipeRefreshLayout.onRefreshComplete();
                // Uses the parameter: a failed page 3 sets the field to 2, while a failed page 1
                // leaves it at 1.
                if (pageIndex > 1) {
                    TeachingAndResearchManagementSignInSureRecordFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
}

    @Override
    public void onItemClick(TeachingAndResearchManagementSignInTeacherAdapter.MyViewHolder holder, int pos) {
        // pos is used as an index into signIns, so it relies on the adapter showing rows in that
        // list's order.
        Intent intent = new Intent(getActivity(), TeachingAndResearchManagementSignInSureDetailActivity.class);
        intent.putExtra("researchId", signIns.get(pos).id);
        startActivity(intent);
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the event registration made when the view was first built.
        unregistEvent();
    }

    /**
     * Delivered on the main thread; only type 7010 reloads page 1, and other types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        if (event.getType() == 7010) {
            refreshData();
        }

}
}
