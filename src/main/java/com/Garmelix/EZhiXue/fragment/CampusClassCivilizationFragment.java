/*
 * Lists class civilization ratings as a paged list with pull-down refresh and pull-up paging, and
 * opens the add screen from its button. Every request sends type "2". loadMoreData and refreshData
 * only choose a page number. The reply clears the list when that page is 1 and then stores the
 * number in pageIndex, so a failed request changes nothing but the pull indicator. Rows from each
 * reply become CampusCivilization objects, which are appended to the shared list and passed to the
 * adapter. A posted CampusCivilization event with flag "0" reloads from page 1.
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
import android.widget.Button;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CampusClassCivilizationAddActivity;
import com.Garmelix.EZhiXue.adapter.CampusCivilizationClassAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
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
 * Description :  校园班级文明展示Fragment
 */
public class CampusClassCivilizationFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, CampusCivilizationClassAdapter.OnRecyclerViewItemClickListener, CampusCivilizationClassAdapter.OnDeleteItemListener, CampusCivilizationClassAdapter.OnEmptyGridViewClickListener {


    private String type;
    private boolean isPrepared;
    private View view;
    private Button btn_add;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_class;
    private CampusCivilizationClassAdapter adapter;
    /**
     * Shared with the adapter from construction. Replies append to it and then pass it back
     * through setDatas.
     */
    private List<CampusCivilization> campusCivilizations = new ArrayList<>();
    /**
     * Last page whose reply arrived. Only the reply handler in getCampusCivilizationList changes
     * it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Set after the first reply, so lazyLoad fetches at most once.
     */
    private boolean mHasLoadedOnce;

    /**
     * Stores type in the arguments that onCreateView reads. The fragment must be built this way,
     * or getArguments() there is null.
     */
    public static CampusClassCivilizationFragment newInstance(String type) {

        CampusClassCivilizationFragment fragment = new CampusClassCivilizationFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built and wired once, and later calls reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_campusclasscivilization, null);

            type = getArguments().getString("type");

            isPrepared = true;
            initView(view);
            initData();
            initListener();

            // 页面一进入立马加载数据
            lazyLoad();

            //注册事件
            registEvent();

        }
        // A reused view may still have its old parent, and a view with a parent cannot be added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {

    }


    @Override
    public void onDeleteItemClick(CampusCivilizationClassAdapter.MyViewHolder holder, int position) {

    }

    /**
     * Runs after initView because the button, refresh layout and adapter it sets listeners on are
     * created there.
     */
    private void initListener() {
        btn_add.setOnClickListener(this);
        //刷新加载的监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_class = (NoScrollRecyclerView) view.findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(manager);
        rv_class.setNestedScrollingEnabled(false);
        adapter = new CampusCivilizationClassAdapter(getActivity(), campusCivilizations);
        rv_class.setAdapter(adapter);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        empty_view = view.findViewById(R.id.empty_view);

    }

    private void initData() {

    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Fetches only when the view is ready, the fragment is visible and nothing has been loaded
        // yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getCampusCivilizationList(pageIndex, pageSize);
    }


    @Override
    public void onClick(View v) {
        // Returning from the add screen does not reload the list here. Reloading goes through
        // onMessageEvent.
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(getActivity(), CampusClassCivilizationAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;


        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer share one loading layout proxy, so its labels are set for the active
        // direction before fetching.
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
        // The page advances when its reply arrives. With pageSize 10, page 2 asks for items 11–20.
        getCampusCivilizationList(pageIndex + 1, pageSize);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The list is emptied when page 1 arrives, so the reloaded rows do not duplicate old ones.
        getCampusCivilizationList(1, pageSize);
    }

    /**
     * 查询班级信息
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getCampusCivilizationList(int pageIndex, int pageSize) {

        // These values come from the method's pageIndex parameter, which shadows the field. The
        // field stays as it is until the reply arrives.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        //获取班级的校园文明信息
        map.put("type", "2");

        XutilsHttp.get(getContext(), GlobalUrl.CAMPUS_CIVILIZATION_LIST, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model m) {
                // Stops the pull indicator before the detached check, so it ends even when the
                // reply is dropped.
                mSwipeRefreshLayout.onRefreshComplete();
                final Model model = m;
                // A detached fragment has no activity, so the reply is ignored.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here pageIndex is the requested page, not the field. Example: a refresh
                        // asks for page 1, so the old rows are cleared and replaced. A load-more
                        // for page 3 keeps the rows and appends.
                        if (pageIndex == 1) {
                            campusCivilizations.clear();
                        }
                        // Stores the requested page only after a reply, so the next loadMoreData
                        // asks for the page after it. This happens even when the reply has no
                        // rows.
                        CampusClassCivilizationFragment.this.pageIndex = pageIndex;
                        if (model.rst == null || model.rst.size() == 0) {
                            // 没有新数据
                        } else {
                            for (Rst each : model.rst) {
                                CampusCivilization campusCivilization = new CampusCivilization();
                                //获取班级以及年级信息
                                campusCivilization.gradeClass = each.gradeName + each.className;
                                //评比分数
                                campusCivilization.score = each.grade;
                                // 评比事项
                                campusCivilization.matter = each.remark;
                                //评比照片
                                campusCivilization.pic = each.enclosure;
                                campusCivilization.date = each.create_time;
                                campusCivilizations.add(campusCivilization);
                            }
                        }

                        // When empty, the list is set to GONE and the empty view takes its place.
                        if (campusCivilizations.size() > 0) {
                            rv_class.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        //数据重新更新,所以此处必须使用adapter去刷新数据
                        adapter.setDatas(campusCivilizations);
                        mHasLoadedOnce = true;//标志已经初始化完成
                    }
                });


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // No page rollback is needed, because pageIndex moves only in onResponse.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreateView, ending event delivery to this fragment.
        unregistEvent();

    }

    @Override
    public void onEmptyGridViewClickListener(CampusCivilizationClassAdapter.MyViewHolder holder, int position) {

    }

    /**
     * Delivered on the main thread because refreshData() reloads the list and the response updates
     * views. Only flag "0" triggers a reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CampusCivilization messageEvent) {
        // Calling equals on the literal means a null flag gives false instead of throwing.
        if ("0".equals(messageEvent.flag)) {
            refreshData();
            Log.i("======= ", "班级刷新数据");
        }

    }
}
