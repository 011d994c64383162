/*
 * Shows work report entries grouped under date headers in an expandable list with a pinned header,
 * and a calendar in a popup toggled from the title bar. onCreateView builds everything once and
 * caches the root view. The order of setup matters: initView creates the list and adapter,
 * initData fills workReportRecords and expands every group, and initListener wires the callbacks.
 * Picking a date closes the popup, and a month change rewrites the year/month label. Tapping a
 * child opens one of three detail activities, chosen by the report's type string.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.WorkReportDWMDetailActivity;
import com.Garmelix.EZhiXue.activity.WorkReportDetailActivity;
import com.Garmelix.EZhiXue.activity.WorkReportVisitDetailActivity;
import com.Garmelix.EZhiXue.adapter.WorkReportRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.WorkReport;
import com.Garmelix.EZhiXue.bean.WorkReportRecord;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FixPopupWindow;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.Garmelix.EZhiXue.widget.SwipePinnedHeaderExpandableListViewListener;
import com.Garmelix.EZhiXue.widget.VerticalSwipeRefreshLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class WorkReportRecordFragment extends BaseFragment implements View.OnClickListener,
        CalendarView.OnDateSelectedListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {

    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isPrepared;

    /**
     * 是否已被加载过一次
     */
    private boolean mHasLoadedOnce;
    /**
     * Wraps the list; initListener hands it to the list's scroll listener together with the list
     * view.
     */
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cached root view: non-null after the first onCreateView, so later calls return it without
     * inflating again or appending the data a second time.
     */
    private View view;

    /**
     * Value given to newInstance, read back from the arguments bundle in onCreateView.
     */
    private String flag;

    /**
     * Puts flag in the arguments bundle rather than a field, so the value survives when the system
     * re-creates the fragment through its no-arg constructor.
     */
    public static WorkReportRecordFragment newInstance(String flag) {
        WorkReportRecordFragment workReportRecordFragment = new WorkReportRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        workReportRecordFragment.setArguments(bundle);
        return workReportRecordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_workreportrecord, null);

            Bundle bundle = getArguments();
            if (bundle != null) {
                flag = bundle.getString("flag");
            }

            // initView must run before initData, because initData uses the adapter and list view
            // that initView assigns.
            isPrepared = true;
            initView(view);
            initData();
            initListener();

            lazyLoad();
        }
        return view;
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        explistview.setOnChildClickListener(this);
        // The scroll listener receives both the pinned-header list and the refresh layout.
        explistview.setOnScrollListener(new SwipePinnedHeaderExpandableListViewListener(explistview, swipeRefreshLayout));
    }


    @Override
    protected void lazyLoad() {
    }

    /**
     * The same list object is handed to the adapter in initView and indexed by onChildClick, so
     * its order must match the adapter's group order.
     */
    private List<WorkReportRecord> workReportRecords = new ArrayList<>();

    /**
     * Builds the popup first, then two date records of two reports each. Each record object is
     * appended four times, giving eight groups where groups 0–3 share one object and groups 4–7
     * share another. A change to one group's reports therefore shows in its three siblings.
     */
    private void initData() {
        initCalendarDialog();
        /**
         * 模拟数据 获取某天的工作汇报数据
         */
        WorkReportRecord workReportRecord = new WorkReportRecord();
        workReportRecord.date = "今天";
        List<WorkReport> workReports = new ArrayList<>();
        WorkReport workReport_Daily = new WorkReport();
        // Type "1" falls in the "1"/"2"/"3" branch of onChildClick and opens the DWM detail
        // screen.
        workReport_Daily.type = "1";
        workReport_Daily.reportPhoto = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1750017931,3496629245&fm=27&gp=0.jpg";
        workReport_Daily.reportName = "周杰伦";
        workReport_Daily.planed = "今日工作主要备教案，上课，还有开家长会";
        workReport_Daily.planing = "明日计划主要是到师范附小去教学研讨,回校组织数学组教师针对本次研讨做出针对性的汇报。";
        workReports.add(workReport_Daily);

        WorkReport workReport_Visit = new WorkReport();
        // Type "5" routes to WorkReportDetailActivity in onChildClick.
        workReport_Visit.type = "5";
        workReport_Visit.reportPhoto = "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3259157646,3681675555&fm=27&gp=0.jpg";
        workReport_Visit.reportName = "谢娜";
        workReport_Visit.context = "导演,何炅欺负人,你必须要他请吃饭，还要请唱歌，还有好多好多，暂时想不起来啦，等我想起了再说吧...";
        workReports.add(workReport_Visit);

        workReportRecord.workReports = workReports;

        workReportRecords.add(workReportRecord);
        workReportRecords.add(workReportRecord);
        workReportRecords.add(workReportRecord);
        workReportRecords.add(workReportRecord);

        WorkReportRecord workReportRecord_1 = new WorkReportRecord();
        workReportRecord_1.date = "7月15日";
        List<WorkReport> workReports_1 = new ArrayList<>();
        WorkReport workReport_Weekly = new WorkReport();
        // Type "2" routes to the DWM detail screen, like the daily report.
        workReport_Weekly.type = "2";
        workReport_Weekly.reportPhoto = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1750017931,3496629245&fm=27&gp=0.jpg";
        workReport_Weekly.reportName = "周杰伦";
        workReport_Weekly.planed = "本周工作主要参加完第一期的中国好声音节目录制";
        workReport_Weekly.planing = "下周计划主要是准备下一期好声音的录制";
        workReports_1.add(workReport_Weekly);

        WorkReport workReport_recentVisit = new WorkReport();
        // Type "4" routes to the visit detail screen. This report sets visitName and
        // visitDepartment instead of planed/planing.
        workReport_recentVisit.type = "4";
        workReport_recentVisit.reportPhoto = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1750017931,3496629245&fm=27&gp=0.jpg";
        workReport_recentVisit.reportName = "周杰伦";
        workReport_recentVisit.visitName = "杨柳";
        workReport_recentVisit.visitDepartment = "教育事业研发部";
        workReports_1.add(workReport_recentVisit);

        workReportRecord_1.workReports = workReports_1;
        workReportRecords.add(workReportRecord_1);
        workReportRecords.add(workReportRecord_1);
        workReportRecords.add(workReportRecord_1);
        workReportRecords.add(workReportRecord_1);

        // Passes the list to the adapter again after it was filled.
        adapter.setWorkReportRecords(workReportRecords);
        if (workReportRecords != null && workReportRecords.size() > 0) {
            // Expands each group index from 0 to size−1, so with the eight groups built above,
            // groups 0 through 7 open with their children visible.
            for (int i = 0; i < workReportRecords.size(); i++) {
                explistview.expandGroup(i);
            }
        }
    }

    private RelativeLayout rl_back, rl_time;
    private PinnedHeaderExpandableListView explistview;
    private WorkReportRecordAdapter adapter;

    private void initView(View view) {
        rl_back = (RelativeLayout) view.findViewById(R.id.left_layout_back);
        rl_time = (RelativeLayout) view.findViewById(R.id.right_layout_back);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        explistview = (PinnedHeaderExpandableListView) view.findViewById(R.id.explistview);
        // The header layout is inflated against the list for its layout params but not attached
        // (false). setHeaderView receives it as a separate view.
        explistview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.items_workreportrecord_header, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        // The adapter gets the same workReportRecords instance that initData later fills.
        adapter = new WorkReportRecordAdapter(getActivity(), workReportRecords, explistview);
        explistview.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        // The left title button finishes the host activity. The right one toggles the calendar
        // popup.
        switch (v.getId()) {
            case R.id.left_layout_back:
                getActivity().finish();
                break;
            case R.id.right_layout_back:
                showOrDismissCalendar();
                break;
        }
    }

    private FixPopupWindow popupWindow;
    /**
     * Mirrors whether popupWindow is on screen. showOrDismissCalendar flips it, and the dismiss
     * listener clears it.
     */
    private boolean isShow;

    /**
     * Toggles based on isShow rather than popupWindow.isShowing(), so isShow must stay in sync
     * with every way the popup can close.
     */
    private void showOrDismissCalendar() {

        if (isShow) {
            isShow = false;
            popupWindow.dismiss();
        } else {
            isShow = true;
            // Anchored below the left back button. With MATCH_PARENT width, it spans the full
            // width under the title bar.
            popupWindow.showAsDropDown(rl_back);
        }

    }

    private TextView tv_year_day;
    private CalendarView calendarView;

    /**
     * Must run before showOrDismissCalendar, which calls methods on popupWindow. initData calls it
     * first thing.
     */
    private void initCalendarDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_calendar, null);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        tv_year_day = (TextView) view.findViewById(R.id.tv_year_day);

        popupWindow = new FixPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // A background drawable, here transparent, is set alongside setOutsideTouchable(true) so a
        // touch outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps isShow false after dismissals that bypass showOrDismissCalendar, such as
                // an outside touch or onDateSelected. The next button press then shows the popup
                // instead of dismissing an already closed one.
                isShow = false;
            }
        });
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Closes the popup on any date selection, whether clicked or set programmatically; isClick
        // only decides whether the log line is written.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (isClick) {
            Log.i("========= ", "日期选择的监听");
        }
    }

    @Override
    public void onYearChange(int year) {
        Log.i("========= ", "年份变化的监听");
    }

    @Override
    public void onMonthChange(int year, int month) {
        Log.i("========= ", "月份变化的监听");
        Log.i("========= ", "year:" + year + "   month:" + month);
        // Joins the callback's year and month with 年 and 月. For example, month 7 produces a label
        // ending in "7月".
        TextViewUtils.setText(tv_year_day, year + "年" + month + "月");
    }

    /**
     * Builds a Calendar for the given day with a scheme color and text. It then adds three scheme
     * entries: an empty Scheme, then two that share one color, each with a one-character label.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        calendar.addScheme(0xFF008800, "假");
        calendar.addScheme(0xFF008800, "节");
        return calendar;
    }

    /**
     * Finds the report by groupPosition and childPosition in workReportRecords. Types "1", "2" and
     * "3" open the DWM detail screen, "4" the visit screen and "5" the general detail screen. Any
     * other or null type opens nothing. The report travels as the "workReport" extra. Returning
     * true marks the click handled in every case.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String type = workReportRecords.get(groupPosition).workReports.get(childPosition).type;
        if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
            Intent intent = new Intent(getActivity(), WorkReportDWMDetailActivity.class);
            intent.putExtra("workReport", workReportRecords.get(groupPosition).workReports.get(childPosition));
            startActivity(intent);
        } else if ("4".equals(type)) {
            Intent intent = new Intent(getActivity(), WorkReportVisitDetailActivity.class);
            intent.putExtra("workReport", workReportRecords.get(groupPosition).workReports.get(childPosition));
            startActivity(intent);
        } else if ("5".equals(type)) {
            Intent intent = new Intent(getActivity(), WorkReportDetailActivity.class);
            intent.putExtra("workReport", workReportRecords.get(groupPosition).workReports.get(childPosition));
            startActivity(intent);
        }
        return true;
    }
}
