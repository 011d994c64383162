/*
 * Lists teaching and research feedback entries page by page in a RecyclerView inside a
 * pull-to-refresh scroll view, optionally filtered by a picked date. A pull down, a date pick, a
 * schedule event or a resume calls refreshData, which clears the shared list and requests page 1;
 * a pull up calls loadMoreData to request the next page. getTeachingAndResearchFeedbackList
 * appends each reply's rows on the UI thread, switches between the list and the empty view, and
 * hands the list to the adapter. The pageIndex field is shared by these paths and is rolled back
 * when a later page fails. Event registration happens when the view is first built and is undone
 * in onDestroy.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchFeedbackAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementFeedback;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchSchedule;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingAndResearchFeedbackFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private LinearLayout ll_date;
    private TextView tv_date;
    /**
     * classTime stays null until a date is picked; while it is empty, requests carry no createTime
     * filter.
     */
    private String type, classTime;

    private NoScrollRecyclerView rv_feedback;
    private List<TeachingAndResearchManagementFeedback> teachingAndResearchFeedbacks = new ArrayList<>();
    private TeachingAndResearchFeedbackAdapter adapter;
    private boolean mHasLoadedOnce, isPrepared;
    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Page numbers are 1-based, and each request asks for 10 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    public static TeachingAndResearchFeedbackFragment newInstance(String type) {
        TeachingAndResearchFeedbackFragment teachingAndResearchFeedbackFragment = new TeachingAndResearchFeedbackFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        teachingAndResearchFeedbackFragment.setArguments(args);
        return teachingAndResearchFeedbackFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so registEvent runs only on the first build, which pairs it
        // with the single unregistEvent call in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchfeedback, null);
            // getArguments() is dereferenced directly, so this fragment needs arguments, such as
            // those set by newInstance.
            type = getArguments().getString("type");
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

    @Override
    protected void lazyLoad() {
        // The list is cleared and the page is reset to 1 before the first fetch, so the first load
        // always starts from a clean page 1.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        teachingAndResearchFeedbacks.clear();
        pageIndex = 1;
        getTeachingAndResearchFeedbackList(classTime, pageIndex, pageSize);
    }

    private void initData() {
    }

    private void initListener() {
        ll_date.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // Mode.BOTH enables pulling both the header and the footer; onRefresh tells them apart and
        // chooses between refresh and load more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_date.setFocusable(true);
        ll_date.setFocusableInTouchMode(true);
        ll_date.requestFocus();
        rv_feedback = (NoScrollRecyclerView) view.findViewById(R.id.rv_feedback);
        rv_feedback.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_feedback.setLayoutManager(manager);
        // Nested scrolling is turned off so that the outer pull-to-refresh scroll view handles
        // scrolling.
        rv_feedback.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchFeedbackAdapter(getActivity(), teachingAndResearchFeedbacks);
        // Stable ids rely on the adapter's getItemId returning a fixed id for each item.
        adapter.setHasStableIds(true);
        rv_feedback.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_date:
                showDatePickDialog(getActivity(), DateType.TYPE_YMDE);
                break;
        }
    }

    public void showDatePickDialog(Context activity, DateType type) {
        final DatePickDialog dialog = new DatePickDialog(activity);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("日期选择");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // tv_date shows the date followed by the weekday, while classTime holds only the
                // date, so the query carries no weekday text.
                tv_date.setText(TimeUtils.getCurrentYMDFormatTime4(date) + " " + TimeUtils.getWeekly(date));
                classTime = TimeUtils.getCurrentYMDFormatTime4(date);
                refreshData();
            }
        });
        dialog.show();
    }

    /**
     * The parameter pageIndex shadows the field. It is final so that onFail can compare it with
     * the field's current value.
     */
    private void getTeachingAndResearchFeedbackList(String date, final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The condition tests the classTime field but sends the date parameter; every caller shown
        // passes classTime, so the two agree.
        if (!TextUtils.isEmpty(classTime)) {
            map.put("createTime", date);
        }
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(getContext(), GlobalUrl.TEACHING_AND_SEARCH_FEEDBACK_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops whichever indicator, header or footer, started the request.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, not replaced: refreshData and lazyLoad clear the list
                        // beforehand, so page 2 adds to the rows of page 1.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementFeedback teachingAndResearchFeedback = new TeachingAndResearchManagementFeedback();
                                teachingAndResearchFeedback.title = rst.title;
                                teachingAndResearchFeedback.subjectName = rst.subjectName;
                                teachingAndResearchFeedback.teacherName = rst.teacherName;
                                teachingAndResearchFeedback.gradeName = rst.gradeName;
                                teachingAndResearchFeedback.className = rst.className;
                                teachingAndResearchFeedback.classTime = rst.classTime;
                                teachingAndResearchFeedback.feedbackContent = rst.feedbackContent;
                                teachingAndResearchFeedback.feedbackPhoto = rst.feedbackPhoto;
                                teachingAndResearchFeedback.feedbackUserName = rst.feedbackUserName;
                                teachingAndResearchFeedback.feedbackTime = rst.feedbackTime;
                                teachingAndResearchFeedbacks.add(teachingAndResearchFeedback);
                            }
                        }
                        // The empty view appears only when the whole list is empty. For example,
                        // an empty page 3 after 20 rows keeps the list visible. INVISIBLE keeps
                        // the space the RecyclerView takes.
                        if (teachingAndResearchFeedbacks.size() > 0) {
                            rv_feedback.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_feedback.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(teachingAndResearchFeedbacks);
                        // This is set even when a reply has no rows, so lazyLoad will not fetch
                        // again after any reply.
                        mHasLoadedOnce = true;
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // For example, load more raises the field to 2; if page 2 then fails, the field
                // drops back to 1. If a refresh has already reset the field to 1, the values
                // differ and nothing changes. A failure on page 1 never decrements.
                if (pageIndex > 1 && TeachingAndResearchFeedbackFragment.this.pageIndex == pageIndex) {
                    TeachingAndResearchFeedbackFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * Delivery on the main thread lets refreshData update the views directly. Any non-null
     * TeachingAndResearchSchedule event triggers a refresh, and its contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TeachingAndResearchSchedule teachingAndResearchSchedule) {
        if (teachingAndResearchSchedule != null) {
            Log.i("======== ", "刷新评价界面");
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made on the first onCreateView.
        unregistEvent();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted with date, time and abbreviations, is shown as the
        // last-update text.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The header pull refreshes from page 1 and the footer pull loads the next page; the
        // labels are set before the request starts.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Public, and called from the date picker, the schedule event, the header pull and onResume.
     */
    public void refreshData() {
        teachingAndResearchFeedbacks.clear();
        pageIndex = 1;
        getTeachingAndResearchFeedbackList(classTime, pageIndex, pageSize);
    }

    public void loadMoreData() {
        // pageIndex is raised before the request and lowered again if the request fails, but not
        // on an empty page, so the next load-more asks for the page after that.
        pageIndex++;
        getTeachingAndResearchFeedbackList(classTime, pageIndex, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume once the view is built, so coming back from another
        // screen shows current data; not while the page 1 that lazyLoad asked for is on its way.
        if (isPrepared && (mHasLoadedOnce || !isVisible)) {
            refreshData();
        }
    }
}
