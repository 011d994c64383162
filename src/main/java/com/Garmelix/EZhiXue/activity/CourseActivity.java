/*
 * Shows a seven-day, Monday-first timetable in a ViewPager of CourseFragment pages that stays in
 * step with a SegmentTabLayout, and opens on today's page. initData must run before initView
 * because it builds the fragment list the adapter receives and reads the tag extra that initView
 * uses to choose the title and hide the class switcher. Without a tag, the screen loads the user's
 * own timetable and, at the same time, the class list that the dialog offers. With a tag, it loads
 * the timetable for the grade and class passed in the intent. Each response becomes Course objects
 * in the shared schedules list, which is handed to all seven fragments on the UI thread.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Course;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.fragment.CourseFragment;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back, rl_class;
    private TextView tv_title;
    private ViewPager vp;
    /**
     * One page per weekday in Monday-to-Sunday order; updateWeekly and clearWeekly reach each page
     * through these fields rather than through the fragments list.
     */
    private CourseFragment monFragment, TuesFragment, WedFragment, ThurFragment, FriFragment, SatFragment, SunFragment;
    private String tag;

    //班级数据
    private List<String> gradeClassNames = new ArrayList<>();
    /**
     * Kept in step with gradeClassNames: entry 0 is the own-timetable placeholder and each later
     * entry matches the name at the same index, so an index from the dialog selects the class
     * directly.
     */
    private List<GradeClass> gradeClasses = new ArrayList<>();
    /**
     * Index into gradeClasses whose grade_id and class_id getScheduleFromMy sends; it stays 0
     * until the user picks an entry in the dialog.
     */
    private int classIndex = 0;


    //周tab
    private SegmentTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    /**
     * One list reused for every load and passed as the same instance to every fragment; it is
     * cleared before each refill so a reload does not pile up earlier courses.
     */
    public List<Course> schedules = new ArrayList<>();
    /**
     * Holds Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, which differs from the
     * Monday-is-1 day numbers handed to the fragments.
     */
    public int weekly = 1;//载入fragment数据用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initData();//data先于view定义
        initView();
        initListener();
    }

    private void initData() {

        //周tab
        monFragment = new CourseFragment();
        fragments.add(monFragment);
        TuesFragment = new CourseFragment();
        fragments.add(TuesFragment);
        WedFragment = new CourseFragment();
        fragments.add(WedFragment);
        ThurFragment = new CourseFragment();
        fragments.add(ThurFragment);
        FriFragment = new CourseFragment();
        fragments.add(FriFragment);
        SatFragment = new CourseFragment();
        fragments.add(SatFragment);
        SunFragment = new CourseFragment();
        fragments.add(SunFragment);

        gradeClassNames.add("我的课表");
        GradeClass gc = new GradeClass();
        // Only type is set here; grade_id and class_id keep whatever GradeClass starts them with,
        // and those are what the first own-timetable request sends.
        gc.type = "2";//我的课表
        gradeClasses.add(gc);

        weekly = getDayOfWeek();

        tag = getIntent().getStringExtra("tag");
        if (TextUtils.isEmpty(tag)) {
            // Both requests start together, so the class list can still be on its way when the
            // timetable arrives; until it lands, the dialog sees only the placeholder.
            getGradeClass();
            getScheduleFromMy();//my
        } else {
            getScheduleFromClass(getIntent().getStringExtra("grade_id"), getIntent().getStringExtra("class_id"));
        }


    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);

        vp.addOnPageChangeListener(this);
        //设置当天课表
        if (weekly == 1) {
            vp.setCurrentItem(6);
        } else if (weekly == 7) {
            vp.setCurrentItem(5);
        } else {
            vp.setCurrentItem(weekly - 2);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_class = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.titleName);
        if (TextUtils.isEmpty(tag)) {
            tv_title.setText("我的课表");
        } else {
            rl_class.setVisibility(View.GONE);
            tv_title.setText(getIntent().getStringExtra("class"));
        }

        //周tab
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_week);
        tabLayout.setTabData(titles);
        vp = (ViewPager) findViewById(R.id.container);
        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));

        // A limit of 7 covers all seven pages, so no day's fragment is torn down while the user
        // swipes to distant pages.
        vp.setOffscreenPageLimit(7);
    }

    @Override
    public void onTabSelect(int position) {
        // Tab and pager drive each other: a tab tap moves the pager here, and a swipe moves the
        // tab in onPageSelected.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    public int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Yields 1 for Sunday up to 7 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                showClassDialog();
                break;
        }
    }


    //获取我的课表
    private void getScheduleFromMy() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // Reads the entry chosen in the dialog; index 0 is the placeholder for the user's own
        // timetable.
        map.put("grade_id", gradeClasses.get(classIndex).grade_id);
        map.put("class_id", gradeClasses.get(classIndex).class_id);
        XutilsHttp.get(this, GlobalUrl.COURSE_QUERY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty result clears every day. onFail also clears every day and
                // shows a notice.
                if (model.rst!= null && model.rst.size() != 0) {
                    CourseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because it reaches into the fragments;
                            // clearing first makes a class switch replace the previous timetable
                            // instead of adding to it.
                            schedules.clear();
                            updateWeekly(schedules, model.rst);
                        }
                    });
                } else {
                    CourseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            schedules.clear();
                            clearWeekly(schedules);
                        }
                    });
                }


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                CourseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        schedules.clear();
                        clearWeekly(schedules);
                        Toast.makeText(CourseActivity.this, "获取课表失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    //获取班级课表
    private void getScheduleFromClass(String grade_id, String class_id) {
        // Builds the same request and handles its result the same way as getScheduleFromMy, but
        // the ids come straight from the intent rather than from gradeClasses.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", grade_id);
        map.put("class_id", class_id);
        XutilsHttp.get(this, GlobalUrl.COURSE_QUERY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst!= null && model.rst.size() != 0) {
                    CourseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            schedules.clear();
                            updateWeekly(schedules, model.rst);
                        }
                    });
                } else {
                    CourseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            schedules.clear();
                            clearWeekly(schedules);
                        }
                    });
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    //清空周课表
    private void clearWeekly(List<Course> schedules) {
        // Passing the list the caller just emptied, with each page's day number from 1 for Monday
        // to 7 for Sunday, leaves every page without courses.
        monFragment.setScheduleData(schedules, 1);
        TuesFragment.setScheduleData(schedules, 2);
        WedFragment.setScheduleData(schedules, 3);
        ThurFragment.setScheduleData(schedules, 4);
        FriFragment.setScheduleData(schedules, 5);
        SatFragment.setScheduleData(schedules, 6);
        SunFragment.setScheduleData(schedules, 7);
    }


    //刷新周课表
    private void updateWeekly(List<Course> schedules, List<Rst> rst) {

        // Copies the displayed fields of each Rst into a new Course and appends it to the list the
        // caller cleared.
        for (Rst rst1 : rst) {
            Course course = new Course();
            course.subjectName = rst1.subjectName;
            course.weekly = rst1.weekly;
            course.section = rst1.section;
            course.sectionName = rst1.sectionName;
            course.gradeName = rst1.gradeName;
            course.className = rst1.className;
            course.start_time = rst1.start_time;
            course.end_time = rst1.end_time;
            schedules.add(course);
        }
        // Every fragment receives the whole week's list together with its own day number.
        monFragment.setScheduleData(schedules, 1);
        TuesFragment.setScheduleData(schedules, 2);
        WedFragment.setScheduleData(schedules, 3);
        ThurFragment.setScheduleData(schedules, 4);
        FriFragment.setScheduleData(schedules, 5);
        SatFragment.setScheduleData(schedules, 6);
        SunFragment.setScheduleData(schedules, 7);
    }

    /**
     * 显示班级列表
     */
    private void showClassDialog() {
        // A size of 1 means only the own-timetable placeholder exists, because getGradeClass has
        // not added any classes yet or received none.
        if (gradeClassNames.size() == 1) {
            Toast.makeText(CourseActivity.this, "暂无班级", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, gradeClassNames, "班级",
                    tv_title, new PopBottomDialog.DataCallBack() {
                        @Override
                        public void selectDataCallBack(View v, int index, long id) {
                            // The dialog index matches gradeClasses because both lists are filled
                            // side by side; choosing index 0 reloads the user's own timetable
                            // through the same request.
                            classIndex = index;
                            getScheduleFromMy();
                        }
                    });
        }
    }


    //获取班级
    private void getGradeClass() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.rst!= null && model.rst.size() != 0) {
                    // Each class is appended after the placeholder, and its display name (grade
                    // name followed by class name) goes into gradeClassNames at the same index;
                    // the response's class_code is stored as class_id.
                    for (Rst rst : model.rst) {
                        GradeClass gc = new GradeClass();
                        gc.grade_id = rst.grade_id;
                        gc.grade_name = rst.grade_name;
                        gc.class_id = rst.class_code;
                        gc.class_name = rst.class_name;
                        gc.type = "1";//班级
                        gradeClasses.add(gc);
                        gradeClassNames.add(rst.grade_name + rst.class_name);
                    }
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
