/*
 * Shows a paged list of course evaluations inside a pull-to-refresh scroll view, in one of two
 * modes chosen by the "flag" argument. A flag of "0" fetches the evaluating list; any other value
 * fetches the evaluated list for the current semesterId. The view is inflated once and reused, and
 * lazyLoad runs the first fetch only when the fragment is prepared, visible and not yet loaded.
 * Pull-down, event 7020 and refreshData clear the shared evaluates list and reset pageIndex to 1,
 * while pull-up increments it. Each response appends rows, switches between the list and the empty
 * view, and hands the list to the adapter.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementCourseFeedbackActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementFeedbackAddActivity;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementEvaluateAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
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

/**
 * Acts as its own refresh listener and item-click listener, so both callbacks work on the same
 * fields as the fetch methods.
 */
public class TeachingAndResearchManagementEvaluateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TeachingAndResearchManagementEvaluateAdapter.OnItemListener {

    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_evaluate;
    private TeachingAndResearchManagementEvaluateAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is cleared in place on refresh and
     * appended to by every successful response, never replaced.
     */
    private List<TeachingAndResearchManagementEvaluate> evaluates = new ArrayList<>();
    /**
     * One-based page number of the most recently requested page; loadMoreData raises it before
     * requesting, and onFail lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    private String flag;
    private String semesterId;//学期id

    //ViewPager中Fragment懒加载
    private boolean isPrepared, mHasLoadedOnce;

    /**
     * Arguments travel in the Bundle rather than in fields, so they are available again when the
     * framework recreates the fragment; onCreateView reads them back.
     */
    public static TeachingAndResearchManagementEvaluateFragment newInstance(String flag, String semesterId) {
        TeachingAndResearchManagementEvaluateFragment teachingAndResearchManagementEvaluateFragment = new TeachingAndResearchManagementEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("semesterId", semesterId);
        teachingAndResearchManagementEvaluateFragment.setArguments(bundle);
        return teachingAndResearchManagementEvaluateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later onCreateView calls return the cached view with its
        // list and listeners intact.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmanagementevaluate, null);
            // Must be set before lazyLoad below, otherwise its guard returns and nothing is
            // fetched on first creation.
            isPrepared = true;
            flag = getArguments().getString("flag");
            semesterId = getArguments().getString("semesterId");
            initView(view);
            initData();
            initListener();
            // Covers the case where the fragment is already visible when its view is created.
            // registEvent subscribes to the event bus, and onDestroy undoes it.
            lazyLoad();
            registEvent();
        }
        // A cached view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header (pull-down refresh) and the footer (pull-up load more), which
        // onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_evaluate = (NoScrollRecyclerView) view.findViewById(R.id.rv_evaluate);
        FullyLinearLayoutManager refreshLayoutManager = new FullyLinearLayoutManager(getActivity());
        refreshLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_evaluate.setLayoutManager(refreshLayoutManager);
        // Nested scrolling is turned off so the outer pull-to-refresh scroll view handles
        // scrolling and can detect reaching the top or bottom.
        rv_evaluate.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchManagementEvaluateAdapter(getActivity(), evaluates);
        rv_evaluate.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment. mHasLoadedOnce is set only when a response has rows,
        // so an empty first page lets lazyLoad fetch again the next time it is called.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time in the device locale, shown as the last-updated label for either
        // direction.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The header is shown for pull-down: reset to page 1. The footer is shown for pull-up:
        // fetch the next page.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时，显示的提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 刚下拉时，显示的提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 下来达到一定距离时，显示的提示
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Only type 7020 is handled, by reloading from page 1; other event types are ignored.
        switch (event.getType()) {
            case 7020:
                refreshData();
                break;
        }
    }

    /**
     * Clears the rows before the request, so the list stays empty until the response arrives.
     * notifyDataSetChanged keeps the adapter from pointing at removed positions.
     */
    public void refreshData() {
        evaluates.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Stores a new semester before reloading. Only getEvaluatedList sends semesterId, so in
     * evaluating mode this behaves like refreshData().
     */
    public void refreshData(String semesterId) {
        this.semesterId = semesterId;
        evaluates.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    public void loadMoreData() {
        // The page number is raised before the request. For example, page 2 becomes 3, and if that
        // request fails, onFail sets it back to 2.
        pageIndex++;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Enables or disables the pull gestures of the scroll view. It does nothing if called before
     * initView has run.
     */
    public void refreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            Log.i("========= ", "22222222" + enable);
            mSwipeRefreshLayout.setEnabled(enable);//作用是上拉下拉能否产生动作;
        }
    }


    //获取评课列表
    private void getEvaluatingList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Token and user id are read from shared preferences on every call, so a changed login is
        // picked up by the next request.
        map.put("token", SpUtils.readStringValue(getContext(), "token"));//token
        map.put("pageIndex", pageIndex + "");//页码
        map.put("pageSize", pageSize + "");//每页数据量
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));//用户id
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_EVALUATEING_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The spinner is stopped before the activity check, so it stops even when the
                // result is discarded.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                // Rows and views are changed on the main thread; runOnUiThread runs the block
                // immediately if already there, otherwise posts it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null page leaves the list untouched. pageIndex stays at the
                        // page just requested, so the next pull-up asks for the page after it.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                                evaluate.flag = flag;//标记
                                evaluate.sectionName = rst.sectionName;//节数
                                evaluate.room_name = rst.room_name;//教室
                                evaluate.gradeName = rst.gradeName;//年级
                                evaluate.class_time = rst.class_time;//时间
                                evaluate.className = rst.className;//班级
                                evaluate.title = rst.title;//课程名
                                evaluate.userName = rst.userName;//教师名字
                                evaluate.researchId = rst.researchId;//教研id
                                evaluate.subjectName = rst.subjectName;//科目
                                evaluate.modelName = rst.modelName;//教学模式
                                evaluate.photo = rst.photo;//头像
                                evaluate.modelId = rst.modelId;//教学模式id
                                evaluates.add(evaluate);
                            }
                            mHasLoadedOnce = true;
                        }
                        // The empty view appears only when the whole list is empty, not when a
                        // later page comes back empty.
                        if (evaluates.size() > 0) {
                            rv_evaluate.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_evaluate.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(evaluates);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // The parameter pageIndex shadows the field. The rollback applies only to pages
                // above 1 and only if no newer request changed the field. For example, if the page
                // 3 request fails while the field is 3, it becomes 2. If a refresh has meanwhile
                // reset the field to 1, it is left alone.
                if (pageIndex > 1 && TeachingAndResearchManagementEvaluateFragment.this.pageIndex == pageIndex) {
                    TeachingAndResearchManagementEvaluateFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    //获取评课列表
    private void getEvaluatedList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getContext(), "token"));//token
        map.put("pageIndex", pageIndex + "");//页码
        map.put("pageSize", pageSize + "");//每页数据量
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));//用户id
        // Only the evaluated list is filtered by semester; the value is the argument or the last
        // one passed to refreshData(String).
        map.put("semesterId", semesterId);//学期id
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_EVALUATED_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                                evaluate.flag = flag;//标记
                                evaluate.sectionName = rst.sectionName;//节数
                                evaluate.room_name = rst.room_name;//教室
                                evaluate.gradeName = rst.gradeName;//年级
                                evaluate.class_time = rst.class_time;//时间
                                evaluate.className = rst.className;//班级
                                evaluate.title = rst.title;//课程名
                                evaluate.userName = rst.userName;//教师名字
                                evaluate.researchId = rst.researchId;//教研id
                                evaluate.subjectName = rst.subjectName;//科目
                                evaluate.modelName = rst.modelName;//教学模式
                                // Unlike the evaluating list, the avatar comes from userPhoto,
                                // while rst.photo is used as the cover image.
                                evaluate.photo = rst.userPhoto;//头像
                                // Feedback time and content exist only in this mode and are shown
                                // by the evaluated-mode item and its detail screen.
                                evaluate.create_time = rst.create_time;//反馈时间
                                evaluate.enclosure = rst.photo;//封面照片
                                evaluate.content = rst.content;//反馈内容
                                evaluate.modelId = rst.modelId;//教学模式id
                                evaluates.add(evaluate);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (evaluates.size() > 0) {
                            rv_evaluate.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_evaluate.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(evaluates);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (pageIndex > 1 && TeachingAndResearchManagementEvaluateFragment.this.pageIndex == pageIndex) {
                    TeachingAndResearchManagementEvaluateFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(TeachingAndResearchManagementEvaluateAdapter.MyViewHolder holder, int position) {
        // position indexes evaluates directly, which is valid because the adapter holds the same
        // list.
        if ("0".equals(flag)) {//评课中
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementFeedbackAddActivity.class);
            // The add-feedback screen receives only the research id.
            intent.putExtra("researchId", evaluates.get(position).researchId);
            Intent in = new Intent(intent);
            startActivity(in);
        } else {//评课后
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementCourseFeedbackActivity.class);
            // The detail screen receives the whole row object, which this putExtra overload
            // requires to be Serializable or Parcelable.
            intent.putExtra("evaluate", evaluates.get(position));
            Intent in = new Intent(intent);
            startActivity(in);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes from the event bus registered in onCreateView, so event 7020 no longer
        // reaches a destroyed fragment.
        unregistEvent();
    }
}
