/*
 * Shows a paged list of teaching-and-research courses inside a pull-to-refresh scroll view,
 * fetching rows from one of three server endpoints chosen by the "flag" argument. onCreateView
 * inflates the layout once, wires the views, listeners and adapter, then calls lazyLoad for page
 * 1. A pull down goes to refreshData, which clears the list and restarts at page 1. A pull up goes
 * to loadMoreData, which asks for the next page. Each successful response turns its Rst rows into
 * TeachingAndResearchCourse objects, appends them to the shared courses list, switches between the
 * list and the empty view, and hands the list to the adapter. A failed request steps pageIndex
 * back, and item clicks open an activity chosen by the same flag.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignUpTeacherActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementToMeEvaluateActivity;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementRelevantToMeAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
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

/**
 * Acts as its own pull-to-refresh listener and adapter item listener, so both callbacks read the
 * flag, courses and pageIndex state held here.
 */
public class TeachingAndResearchManagementRelevantToMeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TeachingAndResearchManagementRelevantToMeAdapter.OnItemListener {

    /**
     * The inflated root is kept across onCreateView calls, so the views and the rows already
     * loaded survive when the fragment's view is recreated.
     */
    private View view;
    /**
     * Becomes true once the view is inflated; lazyLoad does nothing before then.
     */
    private boolean isPrepared;
    /**
     * Set only after a response with at least one row, so an empty or failed first load leaves it
     * false and a later lazyLoad will try again.
     */
    private boolean mHasLoadedOnce;

    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * The one list shared with the adapter: every response appends to it, and the refresh methods
     * clear it.
     */
    private List<TeachingAndResearchCourse> courses = new ArrayList<>();
    private TeachingAndResearchManagementRelevantToMeAdapter adapter;
    /**
     * One-based page number. It is raised before a load-more request and lowered again in onFail
     * when that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * flag picks the endpoint and the click target. semesterId is sent only by the flag "1", "2"
     * and "4" requests.
     */
    private String flag, semesterId;
    private NoScrollRecyclerView rv_course;
    private View empty_view;

    public TeachingAndResearchManagementRelevantToMeFragment() {
    }

    /**
     * Both values go into the arguments bundle and are read back in onCreateView, so they survive
     * when the system recreates the fragment.
     */
    public static TeachingAndResearchManagementRelevantToMeFragment newInstance(String flag, String semesterId) {
        TeachingAndResearchManagementRelevantToMeFragment fra = new TeachingAndResearchManagementRelevantToMeFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        args.putString("semesterId", semesterId);
        fra.setArguments(args);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call; later calls reuse the cached view and
        // its data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmanagementrelevanttome, null);
            isPrepared = true;
            // Requires creation through newInstance or setArguments; otherwise getArguments()
            // returns null and this line throws.
            flag = getArguments().getString("flag");
            semesterId = getArguments().getString("semesterId");
            // initView must run first because initListener attaches to the refresh view and
            // adapter it creates, and lazyLoad needs those views for its response.
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still be attached to the previous container, and returning a view
        // that already has a parent would fail when it is added again.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    private void initData() {

    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initView(View v) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) v.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull down (header) and pull up (footer), which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_course = (NoScrollRecyclerView) v.findViewById(R.id.rv_course);
        // The list does not scroll itself and nested scrolling is off, so the surrounding
        // pull-to-refresh scroll view handles all scrolling.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_course.setLayoutManager(manager);
        rv_course.setNestedScrollingEnabled(false);
        // The adapter gets the same courses instance that the callbacks later append to.
        adapter = new TeachingAndResearchManagementRelevantToMeAdapter(getActivity(), courses);
        rv_course.setAdapter(adapter);
        empty_view = v.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // The first load runs only when the view is ready, the BaseFragment visibility flag is
        // set, and no rows have been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Flag "3" uses the sign-up list, "1" and "2" share one endpoint, and "4" uses the
        // personal list; any other value fetches nothing.
        if ("3".equals(flag)) {
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time formatted as an abbreviated date plus time, used in the last-updated label.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Header shown means a pull down: the labels switch to refresh wording and the list
        // restarts at page 1.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // Footer shown means a pull up: the labels switch to load wording and the next page is
        // requested.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * The list is emptied and pushed to the adapter right away, so old rows disappear before the
     * response arrives. mHasLoadedOnce is left as it is.
     */
    public void refreshData() {
        courses.clear();
        adapter.setDatas(courses);
        pageIndex = 1;
        if ("3".equals(flag)) {
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    /**
     * Same as refreshData(), but it first replaces semesterId so the new requests use it. The flag
     * "3" request ignores semesterId.
     */
    public void refreshData(String semesterId) {
        this.semesterId = semesterId;
        courses.clear();
        adapter.setDatas(courses);
        pageIndex = 1;
        if ("3".equals(flag)) {
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    /**
     * Raises the page before the request. For example, with 10 rows from page 1 shown, a pull up
     * asks for page 2 with size 10; if that fails, onFail returns pageIndex to 1.
     */
    public void loadMoreData() {
        pageIndex++;
        if ("3".equals(flag)) {
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    /**
     * Turns the pull-to-refresh view on or off. It is a no-op until initView has created the view.
     */
    public void refreshEnable(boolean b) {
        if (mSwipeRefreshLayout != null) {
            Log.i("========= ", "1111111" + b);
            mSwipeRefreshLayout.setEnabled(b);
        }
    }

    /**
     * Query parameters are the stored token and user_id plus the page numbers as strings. No flag
     * or semesterId is sent.
     */
    private void getMySignInList(int pageIndex, int pageSize) {
        Map params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_MY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The refresh indicator is stopped before the activity check, so it stops even
                // when the response is then dropped.
                mSwipeRefreshLayout.onRefreshComplete();
                final Activity activity = getActivity();
                // getActivity() is null once the fragment is detached; the response is then
                // discarded without touching the views.
                if (activity == null) {
                    return;
                }
                // View and list updates are posted to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, not replaced, so a refresh depends on the earlier
                        // clear. An empty or null rst leaves the list as it was.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse course = new TeachingAndResearchCourse();
                                course.model_name = rst.modelName;
                                course.title = rst.title;
                                course.flag = flag;
                                course.sectionName = rst.sectionName;
                                course.room_name = rst.room_name;
                                // Only this endpoint fills signInFlag (from rst.state) and
                                // confirm_back. It does not copy id, which only onItemClick for
                                // flag "1" reads.
                                course.signInFlag = rst.state;
                                course.gradeName = rst.gradeName;
                                course.groupUserPhoto = rst.groupUserPhoto;
                                course.className = rst.className;
                                course.class_time = rst.class_time;
                                course.photo = rst.photo;
                                course.teacherName = rst.userName;
                                course.subjectName = rst.subjectName;
                                course.model_id = rst.modelId;
                                course.confirm_back = rst.confirm_back;
                                courses.add(course);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Visibility follows the whole accumulated list, so an empty later page
                        // keeps earlier rows on screen and shows the empty view only when nothing
                        // is loaded.
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Uses the field, which the parameter shadows. A failed page 3 returns pageIndex
                // to 2, while page 1 stays at 1.
                if (TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex > 1) {
                    TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex--;
                }
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Sends the token, page numbers, flag, user_id and semesterId, so flags "1" and "2" share one
     * endpoint and differ only by the flag parameter.
     */
    private void getMyCourseAndEvaluateList(int pageIndex, int pageSize) {
        Map params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("flag", flag);
        params.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        params.put("semesterId", semesterId);
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_RELEVANT_TO_MY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This mapping copies id and groupUserName. onItemClick relies on id for
                        // flag "1".
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse course = new TeachingAndResearchCourse();
                                course.id = rst.id;
                                course.sectionName = rst.sectionName;
                                course.gradeName = rst.gradeName;
                                course.room_name = rst.room_name;
                                course.model_name = rst.modelName;
                                course.class_time = rst.class_time;
                                course.groupUserPhoto = rst.groupUserPhoto;
                                course.groupUserName = rst.groupUserName;
                                course.className = rst.className;
                                course.title = rst.title;
                                course.subjectName = rst.subjectName;
                                course.flag = flag;
                                course.teacherName = rst.userName;
                                course.model_id = rst.modelId;
                                courses.add(course);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex > 1) {
                    TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex--;
                }
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Sends the token, page numbers and semesterId, but neither userId nor flag. It maps rows the
     * same way as the flag "1"/"2" request.
     */
    private void getMyCourseList(int pageIndex, int pageSize) {
        Map params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("semesterId", semesterId);
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_PERSONAL_SEND_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse course = new TeachingAndResearchCourse();
                                course.id = rst.id;
                                course.sectionName = rst.sectionName;
                                course.gradeName = rst.gradeName;
                                course.room_name = rst.room_name;
                                course.model_name = rst.modelName;
                                course.class_time = rst.class_time;
                                course.groupUserPhoto = rst.groupUserPhoto;
                                course.groupUserName = rst.groupUserName;
                                course.className = rst.className;
                                course.title = rst.title;
                                course.subjectName = rst.subjectName;
                                course.flag = flag;
                                course.teacherName = rst.userName;
                                course.model_id = rst.modelId;
                                courses.add(course);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex > 1) {
                    TeachingAndResearchManagementRelevantToMeFragment.this.pageIndex--;
                }
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * The position indexes courses, the same list the adapter shows. Flag "1" passes only the
     * course id as "researchId". Flags "2" and "4" pass the whole course object. Flag "3" clicks
     * open nothing.
     */
    @Override
    public void onItemClick(TeachingAndResearchManagementRelevantToMeAdapter.MyViewHolder holder, int position) {
        if ("1".equals(flag)) {
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementSignUpTeacherActivity.class);
            intent.putExtra("researchId", courses.get(position).id);
            startActivity(intent);
        } else if ("2".equals(flag) || "4".equals(flag)) {
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementToMeEvaluateActivity.class);
            intent.putExtra("course", courses.get(position));
            startActivity(intent);
        }
    }
}
