/*
 * Runs the unit-side teaching and research screen: a greeting, a month label, a row of module
 * shortcuts, a two-page pager of week strips and the course list for one chosen day. The two week
 * lists back the two pager pages and are always changed in place, so their adapters and any
 * pending count callbacks keep seeing the same list objects. Tapping a day sets queryDate and
 * reloads the shared courses list, which each course request appends to and then sorts. The month
 * arrows and dragging past either page edge rebuild the week lists around an anchor date, and
 * getSectionList then fetches the per-day course counts again. EventBus events, sign-up and the
 * module tiles lead back into these reloads or open other screens.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchCourseAdapter;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementModelAdapter;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementWeekAdapter;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementWeekPagerAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementModel;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：教研活动-教研管理-单位侧
 */
public class BTTeachingAndResearchManagementUnit extends BaseActivity3 implements View.OnClickListener, ViewPager.OnPageChangeListener, TeachingAndResearchCourseAdapter.OnItemSignInListener, TeachingAndResearchCourseAdapter.OnItemSignUpListener, TeachingAndResearchManagementModelAdapter.OnModelClickListener {

    private ImageView iv_back;
    private TextView tv_userName;
    private TextView tv_date;
    private ImageView iv_lastMonth;
    private ImageView iv_nextMonth;
    private NoScrollRecyclerView rv_model;
    private TeachingAndResearchManagementModelAdapter modelAdapter;
    /**
     * Passed by reference to modelAdapter in initView and filled later in initData; the order of
     * entries matters because getIsConfirm changes the tag of entry 2 by index.
     */
    private List<TeachingAndResearchManagementModel> models = new ArrayList<>();

    private RecyclerView rv_course;
    private TeachingAndResearchCourseAdapter courseAdapter;
    /**
     * Same list object that courseAdapter receives, so click positions from the adapter index
     * straight into it; course requests only append, so callers must clear it first.
     */
    private List<TeachingAndResearchCourse> courses = new ArrayList<>();

    /**
     * Holds the seven days, Monday first, shown on pager page 0, while nextWeekDate holds page 1;
     * pages stay consecutive weeks because every rebuild derives one list from the other.
     */
    private List<WeekDate> curWeekDate = new ArrayList<>();
    private List<WeekDate> nextWeekDate = new ArrayList<>();
    private ViewPager viewPager;
    private TeachingAndResearchManagementWeekAdapter curWeekAdapter;
    private TeachingAndResearchManagementWeekAdapter nextWeekAdapter;
    private TeachingAndResearchManagementWeekPagerAdapter viewPagerAdapter;
    /**
     * yyyy-MM-dd text of the first day of a week, used as the anchor from which the adjacent week
     * is computed one week forward or back.
     */
    private String firstWeekDate;
    private List<NoScrollRecyclerView> views;
    private NoScrollRecyclerView rv_curWeeks;
    private NoScrollRecyclerView rv_nextWeeks;
    /**
     * Drag bookkeeping: oldPositon is the page index when a drag starts, position is the last
     * index reported by onPageScrolled, and pageMoved records whether any pixel offset was seen
     * during the drag.
     */
    private int oldPositon;
    private int position;
    private boolean pageMoved;
    /**
     * yyyy-MM-dd date whose courses are listed; compared with today to decide whether tv_tip is
     * updated, and with a tapped day to skip reloading the same date.
     */
    private String queryDate;

    private TextView tv_tip;

    /**
     * The three init calls must keep this order: initView creates the adapters, initData fills
     * them and starts the first requests, and initListener registers callbacks on adapters that
     * must already exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  设置状态栏深色字体
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.status_bar_black_color)
                .init();
        setContentView(R.layout.activity_teachingandresearchmanagementmain);
        initView();
        initData();
        initListener();

        // 注册Eventbus
        registEvent();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_lastMonth.setOnClickListener(this);
        iv_nextMonth.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // Only the other week's check flags are cleared here; the tapped day's own isCheck is not
        // set by this listener.
        curWeekAdapter.setOnItemWeekClickListener(new TeachingAndResearchManagementWeekAdapter.OnItemWeekListener() {
            @Override
            public void onItemWeekClick(TeachingAndResearchManagementWeekAdapter.MyViewHolder holder, int position) {
                // 清除另一周的选中状态
                for (WeekDate weekDate : nextWeekDate) {
                    weekDate.isCheck = false;
                }
                nextWeekAdapter.notifyDataSetChanged();
                // 切换查询日期并刷新课程
                if (!queryDate.equals(curWeekDate.get(position).dateYMD)) {
                    queryDate = curWeekDate.get(position).dateYMD;
                    refreshData(curWeekDate.get(position), curWeekAdapter);
                }
            }
        });
        // Mirror of the page-0 listener: clears page 0's checks, then reloads for the tapped day
        // on page 1.
        nextWeekAdapter.setOnItemWeekClickListener(new TeachingAndResearchManagementWeekAdapter.OnItemWeekListener() {
            @Override
            public void onItemWeekClick(TeachingAndResearchManagementWeekAdapter.MyViewHolder holder, int position) {
                // 清除另一周的选中状态
                for (WeekDate weekDate : curWeekDate) {
                    weekDate.isCheck = false;
                }
                curWeekAdapter.notifyDataSetChanged();
                // 切换查询日期并刷新课程
                if (!queryDate.equals(nextWeekDate.get(position).dateYMD)) {
                    queryDate = nextWeekDate.get(position).dateYMD;
                    refreshData(nextWeekDate.get(position), nextWeekAdapter);
                }
            }
        });
        courseAdapter.setOnItemSignInClickListener(this);
        courseAdapter.setOnItemSignUpClickListener(this);
        modelAdapter.setOnModelItemClickListener(this);
    }

    /**
     * Reloads courses for the current queryDate without touching any day's count badge; used after
     * a sign-up and on event 7000.
     */
    private void refreshData() {
        courses.clear();
        getCourseList(queryDate);
    }

    /**
     * Reloads courses and, once the response arrives, writes the result size into the given day's
     * count and notifies that week's adapter.
     */
    private void refreshData(WeekDate weekDate, TeachingAndResearchManagementWeekAdapter adapter) {
        courses.clear();
        getCourseList(queryDate, weekDate, adapter);
    }

    /**
     * Picks the month label for a week that may span two months by counting days per month. If the
     * first three days fall in one month and the last four in the next, count_1 is 3 and count_2
     * is 4, so the later month is returned; with seven days a tie cannot happen, and a week inside
     * one month returns that month either way. The list needs at least seven entries.
     */
    private String getYearMonthDate(List<WeekDate> weekDates) {
        String year_month_1 = weekDates.get(0).dateYM;
        String year_month_2 = weekDates.get(6).dateYM;
        int count_1 = 0;
        int count_2 = 0;
        for (WeekDate weekDate : weekDates) {
            if (year_month_1.equals(weekDate.dateYM)) {
                count_1++;
            }
            if (year_month_2.equals(weekDate.dateYM)) {
                count_2++;
            }
        }

        if (count_1 > count_2) {
            return weekDates.get(0).dateYM;
        } else {
            return weekDates.get(6).dateYM;
        }

    }

    private void initData() {
        // Greeting text depends on TimeUtils.getAmOrPm returning 0 for the morning half of the
        // day.
        if (TimeUtils.getAmOrPm() == 0) {
            // 上午
            tv_userName.setText("上午好，" + SpUtils.readStringValue(this, "name") + "老师！");
        } else {
            // 下午
            tv_userName.setText("下午好，" + SpUtils.readStringValue(this, "name") + "老师！");
        }
        // tv_date's text is parsed back by the month arrows with the pattern yyyy年MM月, so whatever
        // is shown here must match that pattern.
        tv_date.setText(TimeUtils.getCurrentYMFormatTime2());

        // Starting with today means the first course response also sets tv_tip.
        queryDate = TimeUtils.getCurrentYMDFormatTime();

        // Screen width less 12dp of padding on each side, split into five tiles. For example, on a
        // 1080px screen at density 3, 12dp is 36px, so (1080 - 72) / 5 = 201px per tile; a sixth
        // tile scrolls into view horizontally.
        int firstPaddingStart = DensityUtils.dip2px(this, 12);
        int width = (ScreenUtils.getScreenWidth(this) - firstPaddingStart * 2) / 5;
        modelAdapter.setItemWidth(width);

        // 单位侧需要展示的查询模块
        models.add(new TeachingAndResearchManagementModel("研学管理", R.mipmap.teaching_and_research_management_research_icon));
        // The two statistics tiles share a title and differ only in the flag argument, which
        // onModelItemClick uses to choose the personal or school analysis screen; the sign-in
        // confirmation entry must stay at index 2.
        models.add(new TeachingAndResearchManagementModel("与我相关", R.mipmap.teaching_and_research_management_relevant_to_me_icon));
        models.add(new TeachingAndResearchManagementModel("签到确认", R.mipmap.teaching_and_research_management_sign_in_sure_icon));
        models.add(new TeachingAndResearchManagementModel("去评价", R.mipmap.teaching_and_research_management_evalute_icon));
        models.add(new TeachingAndResearchManagementModel("数据统计", R.mipmap.teaching_and_research_management_person_icon, "0"));
        // Any stored flag text that contains the character 1 adds the school-level statistics
        // tile; an empty or missing value adds nothing.
        String flag = SpUtils.readStringValue(this, "flag");
        if (!TextUtils.isEmpty(flag) && flag.contains("1")) {
            models.add(new TeachingAndResearchManagementModel("数据统计", R.mipmap.teaching_and_research_management_school_icon, "1"));
        }

        // The adapter was built with this same list in initView; setDatas is called after it has
        // been filled.
        modelAdapter.setDatas(models);
        // The course list, semester and confirmation requests are independent and their responses
        // can arrive in any order.
        getCourseList(queryDate);
        getSchoolYearList();   // 获取当前学年学期id，保存到本地
        getIsConfirm();   // 获取是否需要确认，改变签到确认模块的标记
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_userName = findViewById(R.id.tv_userName);
        tv_date = findViewById(R.id.tv_date);
        iv_lastMonth = findViewById(R.id.iv_lastMonth);
        iv_nextMonth = findViewById(R.id.iv_nextMonth);
        rv_model = findViewById(R.id.rv_model);
        // Horizontal layout for the module tiles, whose width was set in initData.
        LinearLayoutManager modelManager = new LinearLayoutManager(this);
        modelManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_model.setLayoutManager(modelManager);
        modelAdapter = new TeachingAndResearchManagementModelAdapter(this, models);
        rv_model.setAdapter(modelAdapter);

        rv_course = findViewById(R.id.rv_course);
        // Uses the project's FullyLinearLayoutManager; the adapter gets the shared courses list,
        // so later setDatas calls pass the same object back.
        rv_course.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_course.setLayoutManager(manager);
        courseAdapter = new TeachingAndResearchCourseAdapter(this, courses);
        rv_course.setAdapter(courseAdapter);

        viewPager = findViewById(R.id.viewpager);
        views = new ArrayList<>();
        // Offset 0 builds the week containing today, Monday first; offset 1 below builds the
        // following week.
        curWeekDate.addAll(getWeekDateList(0));
        rv_curWeeks = new NoScrollRecyclerView(this);
        rv_curWeeks.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Seven columns give one row per seven-day list.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 7);
        rv_curWeeks.setLayoutManager(gridLayoutManager);
        curWeekAdapter = new TeachingAndResearchManagementWeekAdapter(this, curWeekDate);
        rv_curWeeks.setNestedScrollingEnabled(false);
        rv_curWeeks.setAdapter(curWeekAdapter);
        views.add(rv_curWeeks);
        // Counts arrive asynchronously and are written into curWeekDate itself, which is why the
        // list is changed in place everywhere else.
        getSectionList(curWeekDate, curWeekAdapter);

        nextWeekDate.addAll(getWeekDateList(1));
        rv_nextWeeks = new NoScrollRecyclerView(this);
        rv_nextWeeks.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FullyGridLayoutManager gridLayoutManager2 = new FullyGridLayoutManager(this, 7);
        rv_nextWeeks.setLayoutManager(gridLayoutManager2);
        nextWeekAdapter = new TeachingAndResearchManagementWeekAdapter(this, nextWeekDate);
        rv_nextWeeks.setNestedScrollingEnabled(false);
        rv_nextWeeks.setAdapter(nextWeekAdapter);
        views.add(rv_nextWeeks);
        getSectionList(nextWeekDate, nextWeekAdapter);

        // The pager has exactly two pages, rv_curWeeks then rv_nextWeeks; onPageScrollStateChanged
        // treats index 0 as the first page and getCount() - 1 as the last.
        viewPagerAdapter = new TeachingAndResearchManagementWeekPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        tv_tip = findViewById(R.id.tv_tip);
    }

    /**
     * Removes the activity from AppManager and unregisters from EventBus, pairing with registEvent
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // 反注册Eventbus
        unregistEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_lastMonth:
                lastMonth();
                break;
            case R.id.iv_nextMonth:
                nextMonth();
                break;
        }
    }

    private void lastMonth() {
        // Steps the month label back one month, parses it with the same pattern, and stores that
        // date as queryDate; the course list itself is not reloaded by this method.
        tv_date.setText(TimeUtils.getLastMonth(tv_date.getText().toString(), "yyyy年MM月"));
        queryDate = new SimpleDateFormat("yyyy-MM-dd").format(TimeUtils.getDate(tv_date.getText().toString(), "yyyy年MM月"));

        // The week containing the parsed date replaces the week on the visible page, and the other
        // page is rebuilt one week after or before it so the two pages stay consecutive.
        List<WeekDate> weekDates2 = getCurMonthWeek(tv_date.getText().toString(), "yyyy年MM月");
        if (viewPager.getCurrentItem() == 0) {
            curWeekDate.clear();
            curWeekDate.addAll(weekDates2);
            curWeekAdapter.setDatas(curWeekDate);
            getSectionList(curWeekDate, curWeekAdapter);

            firstWeekDate = curWeekDate.get(0).dateYMD;
            nextWeekDate.clear();
            // The visible page 0 now holds week W, so page 1 is anchored on its Monday and moved
            // forward one week to W+1.
            nextWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", 1));
            nextWeekAdapter.setDatas(nextWeekDate);
            getSectionList(nextWeekDate, nextWeekAdapter);
        } else {
            nextWeekDate.clear();
            nextWeekDate.addAll(weekDates2);
            nextWeekAdapter.setDatas(nextWeekDate);
            getSectionList(nextWeekDate, nextWeekAdapter);

            firstWeekDate = nextWeekDate.get(0).dateYMD;
            curWeekDate.clear();
            // The visible page 1 now holds week W, so page 0 is anchored on its Monday and moved
            // back one week to W-1.
            curWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", -1));
            curWeekAdapter.setDatas(curWeekDate);
            getSectionList(curWeekDate, curWeekAdapter);
        }
    }

    private void nextMonth() {
        // Same steps as lastMonth, moving one month forward instead.
        tv_date.setText(TimeUtils.getNextMonth(tv_date.getText().toString(), "yyyy年MM月"));
        queryDate = new SimpleDateFormat("yyyy-MM-dd").format(TimeUtils.getDate(tv_date.getText().toString(), "yyyy年MM月"));

        List<WeekDate> weekDates = getCurMonthWeek(tv_date.getText().toString(), "yyyy年MM月");
        if (viewPager.getCurrentItem() == 0) {
            curWeekDate.clear();
            curWeekDate.addAll(weekDates);
            curWeekAdapter.setDatas(curWeekDate);
            getSectionList(curWeekDate, curWeekAdapter);

            firstWeekDate = curWeekDate.get(0).dateYMD;
            nextWeekDate.clear();
            nextWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", 1));
            nextWeekAdapter.setDatas(nextWeekDate);
            getSectionList(nextWeekDate, nextWeekAdapter);
        } else {
            nextWeekDate.clear();
            nextWeekDate.addAll(weekDates);
            nextWeekAdapter.setDatas(nextWeekDate);
            getSectionList(nextWeekDate, nextWeekAdapter);

            firstWeekDate = nextWeekDate.get(0).dateYMD;
            curWeekDate.clear();
            curWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", -1));
            curWeekAdapter.setDatas(curWeekDate);
            getSectionList(curWeekDate, curWeekAdapter);
        }
    }

    // 获取指定日期所在周的WeekDate
    private List<WeekDate> getCurMonthWeek(String time, String parse) {
        // Finds the year and week number of the given date with Monday as the first day, then
        // moves a fresh Calendar to the Monday of that week. The result carries the current time
        // of day, since only year, week and weekday fields are set.
        List<WeekDate> list = new ArrayList<>();
        Date mDate = TimeUtils.getDate(time, parse);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        String week = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.WEEK_OF_YEAR);
        String[] split = week.split("\\.");
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        calendar2.setWeekDate(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Calendar.MONDAY);

        for (int i = 0; i < 7; i++) {
            // Adds whole days in int arithmetic; the largest step, 6 * 86400000 = 518400000, still
            // fits in an int.
            long time1 = calendar2.getTime().getTime() + (i * 86400000);
            list.add(new WeekDate(TimeUtils.getWeekly2(time1), new SimpleDateFormat("dd").format(new Date(time1)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(time1)), new SimpleDateFormat("yyyy年MM月").format(new Date(time1)), TimeUtils.isToday(time1)));
        }
        return list;
    }

    /**
     * Builds seven days from Monday of the week offset weeks from today; offset 0 is this week, 1
     * is next week.
     */
    public List<WeekDate> getWeekDateList(int offset) {
        List<WeekDate> week = new ArrayList<>();
        for (int index = 0; index < 7; index++) {
            week.add(getWeekDate(index, offset));
        }
        return week;
    }

    /**
     * Works from today. With Monday as the first day, Sunday is first moved back to Saturday so it
     * counts as the end of its own week. On a Wednesday, DAY_OF_WEEK is 4, so adding MONDAY (2) -
     * 4 = -2 days reaches Monday. On a Sunday, the shift makes it 7 and 2 - 7 = -5 reaches the
     * same week's Monday, where 2 - 1 would have jumped to the following Monday.
     */
    public WeekDate getWeekDate(int index, int offset) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        if (Calendar.SUNDAY == mCalendar.get(Calendar.DAY_OF_WEEK)) {
            mCalendar.add(Calendar.DATE, -1);
        }
        int dayofWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        mCalendar.add(Calendar.DATE, offset * 7);
        mCalendar.add(Calendar.DATE, mCalendar.getFirstDayOfWeek() - dayofWeek);
        long timeStamp = mCalendar.getTime().getTime() + (index * 86400000);
        // The weekday label comes from getWeek(index), not from the date, which matches because
        // the walk always starts on a Monday.
        return new WeekDate(getWeek(index), new SimpleDateFormat("dd").format(new Date(timeStamp)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp)), new SimpleDateFormat("yyyy年MM月").format(new Date(timeStamp)), TimeUtils.isToday(timeStamp));
    }

    /**
     * Shifts the parsed date by whole weeks and returns the seven days starting there. The product
     * 7 * 24 * 60 * 60 * 1000 * offset is int arithmetic at 604800000 per week, so only offsets
     * from -3 to 3 fit in an int (3 weeks is 1814400000, 4 weeks is 2419200000); callers pass 1 or
     * -1.
     */
    public List<WeekDate> getWeekDateList(String time, String parse, int offset) {
        List<WeekDate> week = new ArrayList<>();
        Date mDate = TimeUtils.getDate(time, parse);
        Date newTime = new Date(mDate.getTime() + 7 * 24 * 60 * 60 * 1000 * offset);
        for (int index = 0; index < 7; index++) {
            week.add(getWeekDate(newTime.getTime(), index));
        }
        return week;
    }

    public WeekDate getWeekDate(long time, int index) {
        // Unlike the index-based variant, the weekday label is computed from the timestamp itself.
        Long timeStamp = time + (index * 86400000);
        return new WeekDate(TimeUtils.getWeekly2(timeStamp), new SimpleDateFormat("dd").format(new Date(timeStamp)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp)), new SimpleDateFormat("yyyy年MM月").format(new Date(timeStamp)), TimeUtils.isToday(timeStamp));
    }

    // 获取教研课程列表
    private void getCourseList(String queryDate) {
        // The parameter shadows the field, so the response callback compares the date that was
        // actually requested against today.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("queryDate", queryDate);
        Log.i("========= ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Views and the shared courses list are only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing result adds nothing, so the list shows whatever the
                        // caller left after clearing, normally nothing.
                        if (model.rst == null || model.rst.size() == 0) {

                        } else {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse course = new TeachingAndResearchCourse();
                                course.id = rst.id;
                                course.isOwn = rst.isOwn;
                                course.classHour = rst.classHour;
                                course.model_id = rst.model_id;
                                course.model_name = rst.model_name;
                                course.title = rst.title;
                                course.sectionName = rst.sectionName;
                                course.start_time = rst.start_time;
                                course.end_time = rst.end_time;
                                course.room_name = rst.room_name;
                                course.photo = rst.photo;
                                course.teacherName = rst.teacherName;
                                course.subjectName = rst.subjectName;
                                course.gradeName = rst.gradeName;
                                course.subjectName = rst.subjectName;
                                course.className = rst.className;
                                course.isSignin = rst.isSignin;
                                course.isSignup = rst.isSignup;
                                course.class_time = rst.class_time;
                                // 计算课程是否结束
                                course.isEnd = getIsEnd(course);

                                courses.add(course);
                            }
                        }
                        // tv_tip
                        if (queryDate.equals(TimeUtils.getCurrentYMDFormatTime())) {
                            // 今天
                            if (needAttendance(courses)) {
                                tv_tip.setText("今天你有课程需要参加哦");
                            } else {
                                tv_tip.setText("今天你没有课程需要参加哦");
                            }
                        }
                        // 课程排序调整
                        // 排序（是否结束） -> 排序（是否已报名） -> 排序（是否为自己授课）
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                int i = o2.isEnd.compareTo(o1.isEnd);
                                return i;
                            }
                        });
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                int i = o2.isSignup.compareTo(o1.isSignup);
                                return i;
                            }
                        });
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                if (o2.isOwn.compareTo(o1.isOwn) == 0) {
                                    return o1.isEnd.compareTo(o2.isEnd);
                                }
                                return o2.isOwn.compareTo(o1.isOwn);
                            }
                        });
                        courseAdapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the possibly cleared list is still pushed to the adapter, so
                        // the screen shows an empty list along with the toast.
                        courseAdapter.setDatas(courses);
                        Toast.makeText(BTTeachingAndResearchManagementUnit.this, "获取课程失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Same request and sorting as the one-argument variant, but it also updates the badge of the
     * given day.
     */
    private void getCourseList(String queryDate, WeekDate weekDate, TeachingAndResearchManagementWeekAdapter adapter) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("queryDate", queryDate);
        Log.i("========= ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst == null || model.rst.size() == 0) {

                        } else {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse course = new TeachingAndResearchCourse();
                                course.id = rst.id;
                                course.isOwn = rst.isOwn;
                                course.classHour = rst.classHour;
                                course.model_id = rst.model_id;
                                course.model_name = rst.model_name;
                                course.title = rst.title;
                                course.sectionName = rst.sectionName;
                                course.start_time = rst.start_time;
                                course.end_time = rst.end_time;
                                course.room_name = rst.room_name;
                                course.photo = rst.photo;
                                course.teacherName = rst.teacherName;
                                course.subjectName = rst.subjectName;
                                course.gradeName = rst.gradeName;
                                course.subjectName = rst.subjectName;
                                course.className = rst.className;
                                course.isSignin = rst.isSignin;
                                course.isSignup = rst.isSignup;
                                course.class_time = rst.class_time;
                                // 计算课程是否结束
                                course.isEnd = getIsEnd(course);

                                courses.add(course);
                            }
                        }
                        // tv_tip
                        if (queryDate.equals(TimeUtils.getCurrentYMDFormatTime())) {
                            // 今天
                            if (needAttendance(courses)) {
                                tv_tip.setText("今天你有课程需要参加哦");
                            } else {
                                tv_tip.setText("今天你没有课程需要参加哦");
                            }
                        }
                        // 调整日期旁的数量
                        if (courses.size() > 0) {
                            // The badge shows the number of courses just loaded, so three courses
                            // give "3"; with none the count becomes null. This replaces the value
                            // that getSectionList stored for that day.
                            weekDate.count = "" + courses.size();
                        } else {
                            weekDate.count = null;
                        }
                        adapter.notifyDataSetChanged();

                        // 课程排序调整
                        // 排序（是否结束） -> 排序（是否已报名） -> 排序（是否为自己授课）
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                int i = o2.isEnd.compareTo(o1.isEnd);
                                return i;
                            }
                        });
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                int i = o2.isSignup.compareTo(o1.isSignup);
                                return i;
                            }
                        });
                        Collections.sort(courses, new Comparator<TeachingAndResearchCourse>() {
                            public int compare(TeachingAndResearchCourse o1, TeachingAndResearchCourse o2) {
                                if (o2.isOwn.compareTo(o1.isOwn) == 0) {
                                    return o1.isEnd.compareTo(o2.isEnd);
                                }
                                return o2.isOwn.compareTo(o1.isOwn);
                            }
                        });
                        courseAdapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        courseAdapter.setDatas(courses);
                        Toast.makeText(BTTeachingAndResearchManagementUnit.this, "获取课程失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Joins the course date and end time and parses them with yyyy-MM-dd HH:mm; a course ending at
     * 10:30 counts as ended from 10:31 on that day. Returns the same "0"/"1" strings that the sort
     * comparators compare.
     */
    private String getIsEnd(TeachingAndResearchCourse course) {
        // 判断当前时间是否大于课程结束时间
        long end_time = TimeUtils.getTimeStamp(course.class_time + " " + course.end_time, "yyyy-MM-dd HH:mm");
        if (System.currentTimeMillis() > end_time) {
            return "1";
        }
        return "0";
    }

    /**
     * The reported position is the left page of the visible pair, so dragging from page 1 toward
     * page 0 reports 0. A non-zero pixel offset at any point in the drag marks the page as
     * actually moved.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        if (positionOffsetPixels != 0) {
            pageMoved = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 2, settling, is not handled; only the start of a drag and the return to idle
        // matter here.
        if (state == 1) {
            //方法中的参数为int型的state；state==1的时表示正在滑动，
            //此时将当前的view位置赋值给oldPosition,oldPosition是一个成员变量
            oldPositon = position;
            pageMoved = false;
        }
        if (state == 0) {//viewpager已经不再执行滑动操作
            /*
             * 停在第一页或最后一页时仍继续滑动，则轮换两页的周数据，
             * 加载前一周或后一周
             */
            if (position == oldPositon) {
                // The page did not change after a drag. If it never moved, the user pushed past the
                // first or last page. The two pages act as a sliding window: the week data shifts one page over
                // and the vacated page is refilled. The ViewPager never gains pages.
                if (pageMoved) {
                    Log.i("====== ", "滑动后回弹，仍停留在原页");
                } else if (position == 0) {
                    // Pushed past page 0: page 1 takes over week W from page 0, and page 0 is
                    // rebuilt as W-1 from W's Monday. The user stays on page 0, which now shows
                    // the previous week, and the month label follows that week.
                    Log.i("====== ", "滑动到第一页，继续向右滑");
                    nextWeekDate.clear();
                    nextWeekDate.addAll(curWeekDate);
                    nextWeekAdapter.setDatas(nextWeekDate);

                    firstWeekDate = curWeekDate.get(0).dateYMD;
                    Log.i("=======firstWeekDate ", firstWeekDate);
                    curWeekDate.clear();
                    curWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", -1));
                    curWeekAdapter.setDatas(curWeekDate);
                    tv_date.setText(getYearMonthDate(curWeekDate));
                    getSectionList(curWeekDate, curWeekAdapter);

                } else if (position == viewPager.getAdapter().getCount() - 1) {
                    // Pushed past page 1: page 0 takes over week W+1 from page 1, and page 1 is
                    // rebuilt as W+2. The user stays on page 1, which now shows the following
                    // week.
                    Log.i("====== ", "滑动到最后一页，继续向左滑");
                    curWeekDate.clear();
                    curWeekDate.addAll(nextWeekDate);
                    curWeekAdapter.setDatas(curWeekDate);

                    firstWeekDate = nextWeekDate.get(0).dateYMD;
                    Log.i("=======firstWeekDate ", firstWeekDate);
                    nextWeekDate.clear();
                    nextWeekDate.addAll(getWeekDateList(firstWeekDate, "yyyy-MM-dd", 1));
                    nextWeekAdapter.setDatas(nextWeekDate);
                    tv_date.setText(getYearMonthDate(nextWeekDate));
                    getSectionList(nextWeekDate, nextWeekAdapter);

                } else {
                    Log.i("====== ", "滑动到一半时停止滑动，当前停留在第position页");
                }
            } else if (position < oldPositon) {
                // The page changed, so only the month label is updated to match the week now in
                // view; no week data moves.
                Log.i("====== ", "从左向右");
                tv_date.setText(getYearMonthDate(curWeekDate));
            } else {
                Log.i("====== ", "从右向左");
                tv_date.setText(getYearMonthDate(nextWeekDate));
            }
        }
    }

    /**
     * position indexes courses directly because the adapter shows this same list object.
     */
    @Override
    public void onItemSignInClick(TeachingAndResearchCourseAdapter.SchoolViewHolder holder, int position) {
        Intent intent = new Intent(this, TeachingAndResearchManagementSignInActivity.class);
        intent.putExtra("researchId", courses.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onItemSignUpClick(TeachingAndResearchCourseAdapter.SchoolViewHolder holder, int position) {
        // Sign-up goes through signUp, which reloads the course list on success.
        signUp(position);
    }

    private void signUp(int position) {
        // Sends the course id and its class date; on failure, or on a response code other than
        // "1", nothing happens on screen.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("researchId", courses.get(position).id);
        map.put("classTime", courses.get(position).class_time);
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttp.post2(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_SIGN_UP_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(BTTeachingAndResearchManagementUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    // Reloads through the one-argument refreshData, so the day badge keeps its
                    // previous count.
                    refreshData();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        }, "报名中...");
    }

    @Override
    public void onModelItemClick(View view, TeachingAndResearchManagementModel model) {
        if ("研学管理".equals(model.title)) {
            startActivity(new Intent(this, TeachingAndResearchManagementResearchActivity.class));
        } else if ("与我相关".equals(model.title)) {
            startActivity(new Intent(this, TeachingAndResearchManagementRelevantToMeActivity.class));
        } else if ("签到确认".equals(model.title)) {
            startActivity(new Intent(this, TeachingAndResearchManagementSignInSureActivity.class));
        } else if ("去评价".equals(model.title)) {
            startActivity(new Intent(this, TeachingAndResearchManagementEvaluateActivity.class));
        } else if ("数据统计".equals(model.title) && "0".equals(model.flag)) {
            startActivity(new Intent(this, TeachingAndResearchManagementPersonAnalysisActivity.class));
        } else if ("数据统计".equals(model.title) && "1".equals(model.flag)) {
            startActivity(new Intent(this, TeachingAndResearchManagementSchoolAnalysisActivity.class));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        if (event.getType() == 7000) {
            refreshData();
        } else if (event.getType() == 7010) {
            getIsConfirm();
        }
    }

    // 是否有自己授课或已报名的课程
    private boolean needAttendance(List<TeachingAndResearchCourse> courses) {
        // True as soon as any course is your own or signed up, both marked by "1"; an empty list
        // gives false.
        for (TeachingAndResearchCourse course : courses) {
            if ("1".equals(course.isOwn) || "1".equals(course.isSignup)) {
                return true;
            }
        }
        return false;
    }

    private void getSchoolYearList() {
        // Stores the id of the first entry whose iscurrent_semester equals "0" under semesterId;
        // when no entry matches or the request fails, the stored value is left unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.SEMESTER_QUERY_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                if ("0".equals(rst.iscurrent_semester)) {
                                    SpUtils.saveStringValue(BTTeachingAndResearchManagementUnit.this, "semesterId", rst.id);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    private void getIsConfirm() {
        // The response is a plain string rather than a Model: "1" shows the tag icon on the tile
        // at index 2, any other non-empty text clears it with -1, and empty text changes nothing.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SIGN_IN_CONFIRM_URL, map, new XutilsHttp.XCallBackString() {
            @Override
            public void onResponse(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            if ("1".equals(result)) {
                                models.get(2).resourceTagId = R.mipmap.teaching_and_research_management_sign_in_sure_tag_icon;
                            } else {
                                models.get(2).resourceTagId = -1;
                            }
                            modelAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    /*
     *获取周期内研学课程的数量
     */
    private void getSectionList(List<WeekDate> list, TeachingAndResearchManagementWeekAdapter adapter) {
        // The week list must hold seven days, because index 6 is read as endDate. The callback
        // writes into this same list object, and only if it still holds the week that was queried.
        Map<String, String> map = new HashMap<>();
        // The request covers the seven days as a closed range from day 0 to day 6.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("startDate", list.get(0).dateYMD);
        map.put("endDate", list.get(6).dateYMD);
        final String startDate = list.get(0).dateYMD;
        Log.i("======== ", new Gson().toJson(map));
        XutilsHttp.get4(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_SECTION_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The captured startDate guards against late responses. If the user swipes
                        // past an edge while this request is pending, the same list now starts on
                        // another Monday, so the stale counts are dropped.
                        if (model.rst != null && model.rst.size() > 0 && startDate.equals(list.get(0).dateYMD)) {
                            // Counts are copied by position, so entry i of the response must
                            // belong to day i, and the response must have no more than seven
                            // entries or list.get(i) throws.
                            for (int i = 0; i < model.rst.size(); i++) {
                                list.get(i).count = model.rst.get(i).count;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    private String getWeek(int index) {
        // Indexes 0 to 6 map to Monday through Sunday; any other index returns an empty string.
        String week = "";
        switch (index) {
            case 0:
                week = "周一";
                break;
            case 1:
                week = "周二";
                break;
            case 2:
                week = "周三";
                break;
            case 3:
                week = "周四";
                break;
            case 4:
                week = "周五";
                break;
            case 5:
                week = "周六";
                break;
            case 6:
                week = "周日";
                break;
        }
        return week;
    }
}
