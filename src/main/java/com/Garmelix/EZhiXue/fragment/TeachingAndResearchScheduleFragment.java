/*
 * Shows the teaching-research classes for one day picked on a month calendar. The list reloads
 * whenever the date changes or the host calls refreshMonthPager. getScheduleList sends the token,
 * type and selected day, then on the UI thread replaces schedules with the mapped rows, or empties
 * it on failure. Tapping an item's feedback button posts that row's schedule object as an event.
 * The static schedule method maps a response row and is shared with the participate-in page.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchScheduleAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchSchedule;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 教研管理（旧版）-教研课表：月历上选一天，列出当天的教研课；点“查看全部评价”把这节课发到事件总线，
 * 由 TeachingAndResearchManagementActivity 切到评价页
 */
public class TeachingAndResearchScheduleFragment extends BaseFragment implements CalendarView.OnDateSelectedListener, TeachingAndResearchScheduleAdapter.OnPreFeedbackItemClickListener {

    private View view;
    private CalendarView calendarView;
    private RecyclerView rv_schedule;
    private TeachingAndResearchScheduleAdapter adapter;
    private List<TeachingAndResearchSchedule> schedules = new ArrayList<>();
    private String type;
    /**
     * Starts as today, so the first request, made in onCreateView, lists today's classes before
     * any date is tapped.
     */
    private String classTime = TimeUtils.getCurrentYMDFormatTime();

    public static TeachingAndResearchScheduleFragment newInstance(String type) {
        TeachingAndResearchScheduleFragment fragment = new TeachingAndResearchScheduleFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and loaded once; later onCreateView calls reuse the same view, with its
        // selected day and list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchschedule, null);
            type = getArguments().getString("type");
            calendarView = (CalendarView) view.findViewById(R.id.calendarView);
            calendarView.setOnDateSelectedListener(this);
            rv_schedule = (RecyclerView) view.findViewById(R.id.rv_schedule);
            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_schedule.setLayoutManager(manager);
            adapter = new TeachingAndResearchScheduleAdapter(getActivity(), schedules);
            adapter.setOnPreFeedbackItemClickListener(this);
            rv_schedule.setAdapter(adapter);
            getScheduleList();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 重新取所选日期的课表（界面重新获得焦点时由宿主调用）
     */
    public void refreshMonthPager() {
        // Before the first onCreateView there is nothing to refresh, so the call is ignored.
        if (view != null) {
            getScheduleList();
        }
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Fixed width with zero padding, so a month of 3 becomes "03". Locale.CHINA keeps the
        // digits ASCII whatever the device locale.
        classTime = String.format(Locale.CHINA, "%04d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay());
        getScheduleList();
    }

    @Override
    public void onPreFeedbackItemClick(View view, int position) {
        // position indexes schedules, the same list the adapter shows.
        postEvent(schedules.get(position));
    }

    private void getScheduleList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("type", type);
        map.put("classTime", classTime);
        XutilsHttp.get4(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SCHEDULE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing rather than appending keeps only the selected day's classes
                        // when the date changes.
                        schedules.clear();
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                schedules.add(schedule(rst));
                            }
                        }
                        adapter.setDatas(schedules);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request empties the list, so the previous day's classes are not
                        // left showing under the new date.
                        schedules.clear();
                        adapter.setDatas(schedules);
                    }
                });
            }
        });
    }

    /** 教研课表一节课 */
    static TeachingAndResearchSchedule schedule(Rst rst) {
        // Static so the participate-in page builds its rows the same way.
        TeachingAndResearchSchedule schedule = new TeachingAndResearchSchedule();
        schedule.id = rst.id;
        schedule.title = rst.title;
        schedule.classTime = rst.classTime;
        schedule.weekly = rst.weekly;
        schedule.section = rst.section;
        schedule.sectionName = rst.sectionName;
        schedule.roomName = rst.roomName;
        schedule.subjectName = rst.subjectName;
        // The response's teacher_id field maps to teacherId; every other field keeps its name.
        schedule.teacherId = rst.teacher_id;
        schedule.teacherName = rst.teacherName;
        schedule.gradeName = rst.gradeName;
        schedule.className = rst.className;
        schedule.flag = rst.flag;
        schedule.publishType = rst.publishType;
        schedule.modelId = rst.modelId;
        return schedule;
    }
}
