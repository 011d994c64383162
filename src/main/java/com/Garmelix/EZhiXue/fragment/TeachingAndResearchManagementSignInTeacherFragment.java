/*
 * Lists sign-in entries requested with flag "1" in a pull-to-refresh scroll view: pulling down
 * asks again for page 1 and pulling up asks for the following page. The view is inflated and set
 * up only on the first onCreateView, which also makes a first lazy load and registers for events.
 * All loading goes through getSignInList, whose callback rebuilds or extends the list shared with
 * the adapter and chooses between the list and the empty view. The pageIndex field carries paging
 * state between calls, raised by loadMoreData and lowered when a later page fails. Tapping a row
 * opens an add screen for that row's id, and an event of type 7010 reloads page 1.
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
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureAddActivity;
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

public class TeachingAndResearchManagementSignInTeacherFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TeachingAndResearchManagementSignInTeacherAdapter.OnItemListener {
    private View                                       view;
    private boolean                                    isPrepared;//页面是否已准备好
    private boolean                                    mHasLoadedOnce;//是否加载过
    private PullToRefreshScrollView                    mSwipeRefreshLayout;
    private NoScrollRecyclerView                       rv_signIn;
    private TeachingAndResearchManagementSignInTeacherAdapter adapter;
    /**
     * Shared with the adapter from its construction; replies edit it in place, and onItemClick
     * looks rows up in it by position.
     */
    private List<TeachingAndResearchManagementSignIn>         signIns     = new ArrayList<>();
    /**
     * The page to ask for next; starts at 1, reset by refreshData, raised by loadMoreData and
     * lowered after a failed later page.
     */
    private int                                        pageIndex   = 1;
    private int                                        pageSize    = 10;
    private View                                       empty_view;

    public static TeachingAndResearchManagementSignInTeacherFragment newInstance() {
        TeachingAndResearchManagementSignInTeacherFragment fragment = new TeachingAndResearchManagementSignInTeacherFragment();
        return fragment;
    }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while no view is cached, so listeners, the first load and event
        // registration happen once for each fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmanagementsigninteacher, null);
            //fragment创建时
            isPrepared = true;
            //初始化view
            initView(view);
            //初始化监听
            initListener();

            // Must follow initView and initListener, because the reply callback touches the
            // refresh layout, adapter and empty view they create.
            lazyLoad();
            // Undone by unregistEvent in onDestroy.
            registEvent();

        }

        //由于是引用类型，通过removeView移除就可以不用new出来
        ViewGroup parent = (ViewGroup) view.getParent();
        // The cached view may still sit in its old container, and a view that has a parent cannot
        // be added to another one, so it is removed first.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    /**
     * Depends on initView having created the refresh layout and the adapter.
     */
    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);

    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header and footer pulls that onRefresh handles separately.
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
     * Requests only when the view is ready, the fragment is visible and no rows have been
     * received; since mHasLoadedOnce turns true only when rows arrive, an empty or failed first
     * load can be retried by a later call.
     */
    @Override
    protected void lazyLoad() {
        //页面已经准备好 && 页面已经加载吗 && 页面对用户是可见的
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Asks for the page held in pageIndex, which is 1 unless paging has moved it.
        getSignInList(pageIndex,pageSize);

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Shared by the header and footer labels below.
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
     * Asks for page 1 again. The list the adapter shares is emptied and refilled only when the
     * response arrives.
     */
    public void refreshData() {
        pageIndex = 1;
        getSignInList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Raised before asking; for example, from page 4 a pull-up asks for page 5, and a failure
        // there puts the field back to 4.
        pageIndex++;
        getSignInList(pageIndex, pageSize);
    }

    /**
     * The pageIndex parameter hides the field, so both callbacks compare against the page this
     * request asked for rather than the field's value when the reply comes back.
     */
    private void getSignInList(int pageIndex, int pageSize) {

        Map<String, String> map = new HashMap<>();
        // Sends the stored token and user id; flag "1" goes in the request and is stamped onto
        // every row built from the reply.
        map.put("token", SpUtils.readStringValue(getContext(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("flag", "1");
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        Log.i("======= ", new Gson().toJson(map));

        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_SURE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Stops the indicator before the activity check, so it ends even when the fragment
                // has been detached.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                // Changes to the list and views are made on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for page 1 replaces the rows; replies for later pages are added
                        // after them.
                        if (pageIndex == 1) {
                            signIns.clear();
                        }
                        // A null or empty rst adds no rows, and after an empty later page
                        // pageIndex keeps the raised value.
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
                                signIn.flag = "1";
                                signIn.modelName = rst.modelName;
                                signIn.modelId = rst.modelId;
                                signIns.add(signIn);
                            }
                            mHasLoadedOnce = true;
                        }

                        // Looks at the whole list, so the empty view shows only when nothing
                        // remains after this reply, such as an empty page 1.
                        if (signIns.size() > 0) {
                            rv_signIn.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_signIn.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the list object the adapter already received in its constructor.
                        adapter.setDatas(signIns);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                // A failed request stops the indicator and steps back from a failed later page.
                // The list keeps its rows.
                mSwipeRefreshLayout.onRefreshComplete();
                // Based on the parameter: a failed page 2 puts the field back to 1, and a failed
                // page 1 leaves it unchanged.
                if (pageIndex > 1) {
                    TeachingAndResearchManagementSignInTeacherFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(TeachingAndResearchManagementSignInTeacherAdapter.MyViewHolder holder, int pos) {
        // Opens the add screen rather than a detail screen; pos is used as an index into signIns,
        // which assumes the adapter shows rows in list order.
        Intent intent = new Intent(getActivity(), TeachingAndResearchManagementSignInSureAddActivity.class);
        intent.putExtra("researchId", signIns.get(pos).id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registEvent call made when the view was first built.
        unregistEvent();
    }

    /**
     * Runs on the main thread; an event of type 7010 reloads page 1 and any other type does
     * nothing.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        if (event.getType() == 7010) {
            refreshData();
        }

    }
}
