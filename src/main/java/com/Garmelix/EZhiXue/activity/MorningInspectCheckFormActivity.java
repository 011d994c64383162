/*
 * Shows inspection statistics for a date range and check type: three pie charts (absence type,
 * symptom, grade) and two bar charts (full attendance and not-reported counts per grade), each
 * paired with a list of its rows. The drop-down menu has start and end date tabs, which open a
 * date picker, and a type tab with a list. Each accepted change updates startDate, endDate or
 * typeIndex and calls getAnalysisData. That method fetches one Rst and sends each statistics list
 * through an update method, which resets the chart and its rows, and then a set method, which
 * rebuilds them. Tapping a grade slice or bar shows a popup class list at the tap point. Tapping a
 * class opens a detail screen, passing the current filters read back from the tab texts.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckDiseaseTypeAdapter;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckGradeClassAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.MICAnalysis;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckGradeClass;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MyListView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back button and as the default selection listener for the
 * pie charts; onRefresh just reruns getAnalysisData with the current filters.
 */
public class MorningInspectCheckFormActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout rl_back;
    private DropDownMenu mDropDownMenu;
    /**
     * Tab titles. The menu places them at indices 0, 2 and 4, and setTabText later replaces each
     * with a "label:value" text whose three-character prefix is cut off with substring(3) wherever
     * the value is read back.
     */
    private String[] headers = {"开始", "结束", "类型"};
    /**
     * Holds one popup per header, in the same order: two placeholder TextViews for the date tabs,
     * which open a picker instead, and the type ListView.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter typeAdapter;
    /**
     * Filled by initType. typeIndex picks the entry whose id is sent as checkType, so this list
     * must be filled before any fetch or any intent built from it.
     */
    private List<DDMItem> types = new ArrayList<>();
    private int typeIndex = 0;
    private PieChart pc_absentType,pc_disease,pc_grade;//饼图
    /**
     * Loaded in initPieChart and used as the value typeface by every pie set method, so the pies
     * must be initialised before data arrives.
     */
    private Typeface tf;
    /**
     * absentTypes, diseaseTypes and grades back the three pie lists. Each adapter is built on one
     * of these list objects, and the update and set methods clear and refill them in place.
     */
    private List<DiseaseType> absentTypes = new ArrayList<>();
    private List<DiseaseType> diseaseTypes = new ArrayList<>();
    private List<DiseaseType> grades = new ArrayList<>();
    private MyListView lv_class;
    /**
     * Classes of the tapped grade slice, shown in the popup lv_class. It is refilled in place so
     * adapterGradeClass keeps working on the same list.
     */
    private List<MorningInspectCheckGradeClass> morningInspectCheckGradeClasses = new ArrayList<>();
    private NoScrollRecyclerView rv_absentType;
    private NoScrollRecyclerView rv_disease;
    private NoScrollRecyclerView rv_grade;
    private MorningInspectCheckDiseaseTypeAdapter adapterDisease,adapterAbsentType,adapterGrade;
    private MorningInspectCheckGradeClassAdapter adapterGradeClass,adapterNotRecordGradeClass,adapterFullAttendanceGradeClass;
    private TimePickerView pvTime;
    /**
     * Current range as yyyy-MM-dd strings sent to the server. The date tabs show the same dates
     * behind a prefix, and the detail intents read the tab texts rather than these fields.
     */
    private String startDate,endDate;
    private BarChart barChart_fullAttendance,barChart_notRecord;
    private NoScrollRecyclerView rv_fullAttendance;
    private MorningInspectCheckDiseaseTypeAdapter adapterFullAttendance;
    private MyListView lv_fullAttendance;
    /**
     * Rows and popup classes for the full-attendance bar chart; the not-reported chart has the
     * matching trio below.
     */
    private List<DiseaseType> fullAttendanceGrades = new ArrayList<>();
    private List<MorningInspectCheckGradeClass> micFullAttendanceGradeClasses = new ArrayList<>();
    private NoScrollRecyclerView rv_notRecord;
    private MorningInspectCheckDiseaseTypeAdapter adapterNotRecord;
    private List<DiseaseType> notRecordGrades = new ArrayList<>();
    private MyListView lv_notRecord;
    private List<MorningInspectCheckGradeClass> micNotRecordGradeClasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckform);
        // initView must run first: initData uses mDropDownMenu and initListener uses rl_back.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // These placeholders keep popupViews aligned with headers. The date tabs never open them,
        // because handTabClick shows a picker for those tabs.
        TextView textView1 = new TextView(this);
        TextView textView2 = new TextView(this);
        ListView listView = new ListView(this);

        typeAdapter = new ListDropDownAdapter(this, types);
        listView.setDividerHeight(0);
        listView.setAdapter(typeAdapter);

        //init popupViews
        popupViews.add(textView1);
        popupViews.add(textView2);
        popupViews.add(listView);


        //add item click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row, shows its name on the type tab, closes the popup, stores
                // the new index and refetches with it.
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText("类型:" + types.get(position).name);
                mDropDownMenu.closeMenu();
                typeIndex = position;
                getAnalysisData();
            }
        });


        //init context view
        View contentView = getLayoutInflater().inflate(R.layout.morninginspectcheck_dropdownmenu_contain, null);
        pc_absentType = (PieChart) contentView.findViewById(R.id.pc_absentType);
        rv_absentType = (NoScrollRecyclerView) contentView.findViewById(R.id.rv_absentType);
        // Nested scrolling is turned off so this list does not scroll on its own inside the
        // content view. The same setup repeats for each chart's list below.
        rv_absentType.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_absentType.setLayoutManager(fullyLinearLayoutManager);
        rv_absentType.setNestedScrollingEnabled(false);
        // The adapter is built on absentTypes itself, which setAbsentType refills.
        adapterAbsentType = new MorningInspectCheckDiseaseTypeAdapter(this, absentTypes);
        rv_absentType.setAdapter(adapterAbsentType);

        pc_disease = (PieChart) contentView.findViewById(R.id.pc_disease);
        rv_disease = (NoScrollRecyclerView) contentView.findViewById(R.id.rv_disease);
        rv_disease.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager1 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
        rv_disease.setLayoutManager(fullyLinearLayoutManager1);
        rv_disease.setNestedScrollingEnabled(false);
        adapterDisease = new MorningInspectCheckDiseaseTypeAdapter(this, diseaseTypes);
        rv_disease.setAdapter(adapterDisease);

        pc_grade = (PieChart) contentView.findViewById(R.id.pc_grade);
        rv_grade = (NoScrollRecyclerView) contentView.findViewById(R.id.rv_grade);
        rv_grade.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager2 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager2.setOrientation(OrientationHelper.VERTICAL);
        rv_grade.setLayoutManager(fullyLinearLayoutManager2);
        rv_grade.setNestedScrollingEnabled(false);
        adapterGrade = new MorningInspectCheckDiseaseTypeAdapter(this, grades);
        rv_grade.setAdapter(adapterGrade);

        lv_class = (MyListView) contentView.findViewById(R.id.lv_class);
        //去除listview分隔线
        lv_class.setDivider(null);
        lv_class.setDividerHeight(0);
        // lv_class starts with morningInspectCheckGradeClasses, which the grade pie's tap listener
        // refills before showing it.
        adapterGradeClass = new MorningInspectCheckGradeClassAdapter(this, morningInspectCheckGradeClasses);
        lv_class.setAdapter(adapterGradeClass);
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the class detail screen for the tapped class. The dates come from the tab
                // texts after their 3-character prefix, so "开始:yyyy-MM-dd" becomes "yyyy-MM-dd".
                // The end date is read from menu index 2.
                Intent intent = new Intent(MorningInspectCheckFormActivity.this, MorningInspectCheckGradeClassDetailActivity.class);
                intent.putExtra("gradeName",morningInspectCheckGradeClasses.get(position).gradeName);
                intent.putExtra("className",morningInspectCheckGradeClasses.get(position).className);
                intent.putExtra("grade_id",morningInspectCheckGradeClasses.get(position).grade_id);
                intent.putExtra("class_id",morningInspectCheckGradeClasses.get(position).class_id);
                intent.putExtra("count",morningInspectCheckGradeClasses.get(position).count);
                intent.putExtra("startDate",mDropDownMenu.getTabText(0).substring(3, mDropDownMenu.getTabText(0).length()));
                intent.putExtra("endDate",mDropDownMenu.getTabText(2).substring(3, mDropDownMenu.getTabText(2).length()));
                // checkType is the id of the selected type: "-1", "0" or "1".
                intent.putExtra("checkType",types.get(typeIndex).id);

                startActivity(intent);
            }
        });

        barChart_fullAttendance = (BarChart) contentView.findViewById(R.id.barChart_fullAttendance);
        rv_fullAttendance = (NoScrollRecyclerView) contentView.findViewById(R.id.rv_fullAttendance);
        rv_fullAttendance.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager3 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager3.setOrientation(OrientationHelper.VERTICAL);
        rv_fullAttendance.setLayoutManager(fullyLinearLayoutManager3);
        rv_fullAttendance.setNestedScrollingEnabled(false);
        adapterFullAttendance = new MorningInspectCheckDiseaseTypeAdapter(this, fullAttendanceGrades);
        rv_fullAttendance.setAdapter(adapterFullAttendance);

        lv_fullAttendance = (MyListView) contentView.findViewById(R.id.lv_fullAttendance);
        //去除listview分隔线
        lv_fullAttendance.setDivider(null);
        lv_fullAttendance.setDividerHeight(0);
        adapterFullAttendanceGradeClass = new MorningInspectCheckGradeClassAdapter(this, micFullAttendanceGradeClasses);
        lv_fullAttendance.setAdapter(adapterFullAttendanceGradeClass);
        lv_fullAttendance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the no-absent class screen with a GradeClass built from the tapped row,
                // plus the same date range, the same type and flag "0".
                Intent intent = new Intent(MorningInspectCheckFormActivity.this, MorningInspectCheckNoAbsentClassActivity.class);
                GradeClass  gc = new GradeClass();
                gc.grade_id = micFullAttendanceGradeClasses.get(position).grade_id;
                gc.class_id = micFullAttendanceGradeClasses.get(position).class_id;
                gc.grade_name = micFullAttendanceGradeClasses.get(position).gradeName;
                gc.class_name = micFullAttendanceGradeClasses.get(position).className;
                intent.putExtra("startDate",mDropDownMenu.getTabText(0).substring(3, mDropDownMenu.getTabText(0).length()));
                intent.putExtra("endDate",mDropDownMenu.getTabText(2).substring(3, mDropDownMenu.getTabText(2).length()));
                intent.putExtra("checkType",types.get(typeIndex).id);
                intent.putExtra("flag","0");
                intent.putExtra("gradeClass",gc);
                startActivity(intent);
            }
        });


        barChart_notRecord = (BarChart) contentView.findViewById(R.id.barChart_notReport);
        rv_notRecord = (NoScrollRecyclerView) contentView.findViewById(R.id.rv_notReport);
        rv_notRecord.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager4 = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager4.setOrientation(OrientationHelper.VERTICAL);
        rv_notRecord.setLayoutManager(fullyLinearLayoutManager4);
        rv_notRecord.setNestedScrollingEnabled(false);
        adapterNotRecord = new MorningInspectCheckDiseaseTypeAdapter(this, notRecordGrades);
        rv_notRecord.setAdapter(adapterNotRecord);

        lv_notRecord = (MyListView) contentView.findViewById(R.id.lv_notReport);
        //去除listview分隔线
        lv_notRecord.setDivider(null);
        lv_notRecord.setDividerHeight(0);
        adapterNotRecordGradeClass = new MorningInspectCheckGradeClassAdapter(this, micNotRecordGradeClasses);
        lv_notRecord.setAdapter(adapterNotRecordGradeClass);
        lv_notRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the full-attendance list, but opens the not-reported class screen; the
                // class id is taken from the row's classId field.
                Intent intent = new Intent(MorningInspectCheckFormActivity.this, MorningInspectCheckNotReportClassActivity.class);
                GradeClass  gc = new GradeClass();
                gc.grade_id = micNotRecordGradeClasses.get(position).grade_id;
                gc.class_id = micNotRecordGradeClasses.get(position).classId;
                gc.grade_name = micNotRecordGradeClasses.get(position).gradeName;
                gc.class_name = micNotRecordGradeClasses.get(position).className;
                intent.putExtra("startDate",mDropDownMenu.getTabText(0).substring(3, mDropDownMenu.getTabText(0).length()));
                intent.putExtra("endDate",mDropDownMenu.getTabText(2).substring(3, mDropDownMenu.getTabText(2).length()));
                intent.putExtra("checkType",types.get(typeIndex).id);
                intent.putExtra("flag","0");
                intent.putExtra("gradeClass",gc);
                startActivity(intent);
            }
        });


        // Binds the headers, popupViews and contentView to the menu. Afterwards the tabs sit at
        // indices 0, 2 and 4, as the setTabText and getTab calls use them.
        mDropDownMenu.setDropDownMenu(this,Arrays.asList(headers), popupViews, contentView);


        // handTabClick treats index as the header position 0, 1 or 2 and maps it to the menu tab
        // it needs.
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View v, int index, String title) {
                handTabClick(v, index);
            }
        });

        // The prefix is part of the pattern passed to TimeUtils.getCurStartTime. startDate and
        // endDate get the same value without the prefix, so the first request covers a single day.
        mDropDownMenu.setTabText(TimeUtils.getCurStartTime("开始:" + "yyyy-MM-dd"),0);
        mDropDownMenu.setTabText(TimeUtils.getCurStartTime("结束:" + "yyyy-MM-dd"),2);
        startDate = TimeUtils.getCurStartTime("yyyy-MM-dd");
        endDate = TimeUtils.getCurStartTime("yyyy-MM-dd");

        //initdata
        initPieChart(pc_absentType);//初始化饼图
        initPieChart(pc_disease);//初始化饼图
        initPieChart(pc_grade);//初始化饼图

        initBarChartSetting(barChart_fullAttendance);
        initBarChartSetting(barChart_notRecord);

        // initType must fill types before getAnalysisData reads types.get(typeIndex); with an
        // empty list that call would throw.
        initType();
        getAnalysisData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    /**
     * Header position 0 opens the start picker for menu tab 0, position 1 opens the end picker for
     * menu tab 2, and position 2 toggles the type popup. Any other position does nothing.
     */
    private void handTabClick(View tabView, int position) {
        // 标签页在菜单中的下标为 0、2、4
        switch (position) {
            case 0:
                showTimeDialog(mDropDownMenu.getTab(this,0), "开始时间",0);
                break;
            case 1:
                showTimeDialog(mDropDownMenu.getTab(this,2), "结束时间",1);
                break;
            case 2:
                mDropDownMenu.switchMenu(tabView);
                break;
        }
    }

    /**
     * Both branches parse the tab text after its 3-character prefix, so the picker opens on the
     * date currently shown. type 0 edits the start date; any other value edits the end date.
     */
    private void showTimeDialog(TextView tv_time,String title,int type) {
        Calendar selectedDate = null;
        switch (type){
            case 0:
                selectedDate = TimeUtils.timeStampCalendar(tv_time.getText().toString().substring(3, tv_time.getText().toString().length()));
                break;
            default:
                selectedDate = TimeUtils.timeStampCalendar(tv_time.getText().toString().substring(3, tv_time.getText().toString().length()));
                break;
        }

        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Both the picked date and the dates on the two tabs go through TimeUtils.getTime3
                // and are compared as Longs. A new start is checked against the end tab, and a new
                // end against the start tab.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = sdf1.format(date);
                String timeString = TimeUtils.getTime3(dateString,"0");
                String startTimeString = TimeUtils.getTime3(mDropDownMenu.getTab(MorningInspectCheckFormActivity.this,0).getText().toString().substring(3, mDropDownMenu.getTab(MorningInspectCheckFormActivity.this,0).getText().toString().length()),"0");
                String endTimeString = TimeUtils.getTime3(mDropDownMenu.getTab(MorningInspectCheckFormActivity.this,2).getText().toString().substring(3, mDropDownMenu.getTab(MorningInspectCheckFormActivity.this,2).getText().toString().length()),"0");
                switch (type){
                    case 0:
                        // A start later than the end shows a toast and returns, which skips the
                        // refetch. Equal dates pass, so a one-day range is allowed.
                        if (Long.valueOf(endTimeString) < Long.valueOf(timeString)) {
                            Toast.makeText(MorningInspectCheckFormActivity.this,"开始时间不能晚于结束时间",Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            // The field and the tab text are set from the same formatted date, so
                            // the request and the detail intents agree.
                            startDate = TimeUtils.getDateFormatTime(date,"yyyy-MM-dd");

                            tv_time.setText("开始:" + TimeUtils.getDateFormatTime(date,"yyyy-MM-dd"));
                        }
                        break;
                    case 1:
                        // Mirror check for the end date. As with the start, an equal day is
                        // accepted.
                        if (Long.valueOf(startTimeString) > Long.valueOf(timeString)) {
                            Toast.makeText(MorningInspectCheckFormActivity.this,"结束时间不能早于开始时间",Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            tv_time.setText("结束:" + TimeUtils.getDateFormatTime(date,"yyyy-MM-dd"));
                            endDate = TimeUtils.getDateFormatTime(date,"yyyy-MM-dd");
                        }
                        break;
                }

                // Reached only when the new date was accepted.
                getAnalysisData();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText(title)
                .setDate(selectedDate)
                .build();
        // Makes the dialog full-width at the bottom. The container gets MATCH_PARENT width with
        // zero side margins, and the window gets bottom gravity and a slide animation. All of this
        // is skipped when the picker has no dialog.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvTime.show();
    }

    /**
     * Shared pie setup: values shown as percentages, a white 58% hole inside a 61% translucent
     * ring, rotation and tap highlight on, legend off. setExtraOffsets is called twice, and the
     * second call (20 left and right, 0 top and bottom) is the one in effect.
     */
    private void initPieChart(final PieChart chart){
        chart.setUsePercentValues(true);//使用百分比显示
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        // tf is reloaded on each of the three calls; the pie set methods use whatever the last
        // load produced.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        chart.setDragDecelerationFrictionCoef(0.95f);//设置冲走饼图转动的速度
        chart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
        chart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // 旋转是否可用
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        //set listener
        chart.setOnChartValueSelectedListener(this);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);      //不显示图例
    }

    /**
     * Adds the three check types in fixed order: index 0 "全部" with id -1, index 1 "晨检" with id 0,
     * index 2 "午检" with id 1. It then picks a default from TimeUtils.getAmOrPm. A result of 0
     * selects index 1, 1 selects index 2, and any other value selects index 0. Each branch sets
     * the adapter rows, the type tab at menu index 4, typeIndex and the checked row together.
     */
    private void initType(){
        DDMItem item0 = new DDMItem();
        item0.id = "-1";
        item0.name = "全部";
        types.add(item0);

        DDMItem item1 = new DDMItem();
        item1.id = "0";
        item1.name = "晨检";
        types.add(item1);

        DDMItem item2 = new DDMItem();
        item2.id = "1";
        item2.name = "午检";
        types.add(item2);

        if (TimeUtils.getAmOrPm() == 0){
            typeAdapter.setDDMitems(types);
            mDropDownMenu.setTabText("类型:"+ types.get(1).name,4);
            typeIndex = 1;
            typeAdapter.setCheckItem(1);
            Log.i("====== ","晨检");
        }else if (TimeUtils.getAmOrPm() == 1){
            typeAdapter.setDDMitems(types);
            mDropDownMenu.setTabText("类型:"+ types.get(2).name,4);
            typeIndex = 2;
            typeAdapter.setCheckItem(2);
            Log.i("====== ","午检");
        }else {
            typeAdapter.setDDMitems(types);
            mDropDownMenu.setTabText("类型:"+ types.get(0).name,4);
            typeIndex = 0;
            typeAdapter.setCheckItem(0);
            Log.i("====== ","全部");
        }
    }

    /**
     * Sends the token, startDate, endDate and the selected type's id to the analysis URL. Only the
     * first Rst of the response is used. Each of its five lists reaches its update method only
     * when non-null and non-empty, so a missing or empty section leaves that chart and list as
     * they were. onFail does nothing.
     */
    private void getAnalysisData(){
        Map<String,String> map = new HashMap<>();
        // The token is read from SpUtils under the "token" key.
        map.put("token", SpUtils.readStringValue(this,"token"));
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("checkType",types.get(typeIndex).id);
        // 日志中不输出 token
        Map<String,String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("=========map ",new Gson().toJson(logMap));
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_ANALYSIS_URL,map,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Chart and list updates are posted with runOnUiThread, so they run on the UI
                // thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0){
                            Rst rst = model.rst.get(0);
                            if (rst.symptomStatistics != null && rst.symptomStatistics.size() > 0){
                                updateDisease(rst.symptomStatistics);
                            }
                            if (rst.gradeStatistics != null && rst.gradeStatistics.size() > 0){
                                updateGradeDisease(rst.gradeStatistics);
                            }
                            if (rst.inspectionTypeStatistics != null && rst.inspectionTypeStatistics.size() > 0){
                                updateTypeDisease(rst.inspectionTypeStatistics);
                            }
                            if (rst.inspectionFullStatistics != null && rst.inspectionFullStatistics.size() > 0){
                                updateFullAttendance(rst.inspectionFullStatistics);
                            }
                            if (rst.notReportedStatistics != null && rst.notReportedStatistics.size() > 0){
                                updateNotRecord(rst.notReportedStatistics);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Clears the rows and the chart and hides the popup before redrawing. With empty input the
     * chart gets the no-data text and the adapter is told its now empty list changed.
     */
    private void updateNotRecord(List<MICAnalysis> notReportedStatistics){
        notRecordGrades.clear();
        barChart_notRecord.clear();
        lv_notRecord.setVisibility(View.GONE);
        if (notReportedStatistics.size() > 0){
            setNotRecord(barChart_notRecord,notReportedStatistics);
        }else {
            barChart_notRecord.setNoDataText("暂无数据");
            adapterNotRecord.notifyDataSetChanged();
        }
    }


    /**
     * Same reset-then-fill pattern for the full-attendance chart and its popup list.
     */
    private void updateFullAttendance(List<MICAnalysis> inspectionFullStatistics){
        fullAttendanceGrades.clear();
        barChart_fullAttendance.clear();
        lv_fullAttendance.setVisibility(View.GONE);
        if (inspectionFullStatistics.size() > 0){
            setFullAttendance(barChart_fullAttendance,inspectionFullStatistics);
        }else {
            barChart_fullAttendance.setNoDataText("暂无数据");
            adapterFullAttendance.notifyDataSetChanged();
        }
    }


    /**
     * Same reset-then-fill pattern for the absence-type pie; it has no popup list to hide.
     */
    private void updateTypeDisease(List<MICAnalysis> statistics){
        absentTypes.clear();
        pc_absentType.clear();
        if (statistics.size() > 0){
            setAbsentType(pc_absentType,statistics);
        }else {
            pc_absentType.setNoDataText("暂无数据");
            adapterAbsentType.notifyDataSetChanged();
        }
    }

    /**
     * Same reset-then-fill pattern for the grade pie; it also hides lv_class, since the previous
     * grade's classes no longer match.
     */
    private void updateGradeDisease(List<MICAnalysis> gradeStatistics){
        grades.clear();
        pc_grade.clear();
        lv_class.setVisibility(View.GONE);
        if (gradeStatistics.size() > 0){
            setGradeDisease(pc_grade,gradeStatistics);
        }else {
            pc_grade.setNoDataText("暂无数据");
            adapterGrade.notifyDataSetChanged();
        }
    }

    /**
     * Same reset-then-fill pattern for the symptom pie.
     */
    private void updateDisease(List<MICAnalysis> statistics){
        diseaseTypes.clear();
        pc_disease.clear();
        if (statistics.size() > 0){
            setDisease(pc_disease,statistics);
        }else {
            pc_disease.setNoDataText("暂无数据");
            adapterDisease.notifyDataSetChanged();
        }
    }

    /**
     * Builds one bar per grade at x = 1..n, using its count as the height. Each bar carries a
     * DiseaseType holding the grade's class list, so a tap can show that list. Axis labels come
     * from pcs, where index i names the bar at x = i.
     */
    private void setNotRecord(final BarChart chart, List<MICAnalysis> statistics){
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // k runs from 1 to n so x = 0 stays empty. With three grades the bars sit at 1, 2 and 3 on
        // an axis from 0 to 4.
        int k = 0;
        for (int i = 0;i < statistics.size(); i++) {
            k++;
            DiseaseType diseaseType = new DiseaseType();
            diseaseType.name = statistics.get(i).grade_name;
            diseaseType.count = statistics.get(i).count;
            diseaseType.morningInspectCheckGradeClasses = statistics.get(i).classList;
            diseaseType.flag = "1";
            notRecordGrades.add(diseaseType);

            // Float.valueOf parses the count string; a count that is not numeric throws
            // NumberFormatException.
            BarEntry bEntry = new BarEntry(k, Float.valueOf(statistics.get(i).count));
            bEntry.setData(diseaseType);
            yVals1.add(bEntry);
        }

        // Hands the refilled notRecordGrades back to the list adapter.
        adapterNotRecord.setDatas(notRecordGrades);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        // The axis starts at 0; setSpaceMin(1f) adds spacing at the low end.
        leftAxis.setSpaceMin(1f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // pcs is padded with null at both ends so its index equals the bar's x value. For grades
        // A, B and C it is [null, A, B, C, null].
        ArrayList<String> pcs = new ArrayList<>();
        pcs.add(null);
        for (MICAnalysis info:statistics){
            pcs.add(info.grade_name);
        }
        pcs.add(null);

        final XAxis xAxis = chart.getXAxis();
        // Asks for n+1 labels across the slots 0 to n+1. The formatter below turns whatever
        // positions the library picks into names or blanks.
        xAxis.setLabelCount(statistics.size()+1);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(statistics.size()+1);//首尾各留一格不显示数据
        xAxis.setSpaceMin(1f);
        xAxis.setLabelRotationAngle(320f);//设置斜度
        // Maps an axis value to a grade name by truncating it to an int index. Values past the
        // axis maximum, the padding slots and indexes beyond pcs all give an empty label. For
        // example, 2.0 gives pcs[2], the second grade, and 0.5 gives "".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value > xAxis.getAxisMaximum()){
                    return "";
                }
                int valueInt = (int) value;
                if (valueInt < pcs.size()){
                    if (pcs.get(valueInt) != null){
                        return pcs.get(valueInt);
                    }else {
                        return "";
                    }
                }else {
                    return "";
                }
            }
        });

        chart.notifyDataSetChanged();

        // Replaces the empty listener set in initBarChartSetting. A bar whose count is "0" hides
        // the popup; any other bar shows the popup at the tap point.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {

                DiseaseType diseaseType = (DiseaseType) entry.getData();
                if ("0".equals(diseaseType.count)){
                    lv_notRecord.setVisibility(View.GONE);
                }else {
                    lv_notRecord.setVisibility(View.VISIBLE);
                    float mX = h.getXPx(); // 点击的x轴坐标
                    float mY = h.getYPx();// 点击的y轴坐标

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The left and top margins put the popup's corner at the tapped point. The
                    // right margin is the screen width minus the tap x minus 150dp, leaving about
                    // 150dp for the list, and the bottom margin is 20dp. On a 1080px screen where
                    // dip2px(150) is 450, a tap at x = 300 gives a right margin of 330px.
                    params.setMargins((int) mX, (int) mY, ScreenUtils.getScreenWidth(MorningInspectCheckFormActivity.this) - (int) mX - DensityUtils.dip2px(MorningInspectCheckFormActivity.this,150),DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20));
                    lv_notRecord.setLayoutParams(params);
                    lv_notRecord.setBackgroundResource(R.drawable.shape_mic_pop);
                    if (diseaseType != null){
                        List<MorningInspectCheckGradeClass> gradeClasses = diseaseType.morningInspectCheckGradeClasses;
                        // Rows are swapped only when the grade has classes; otherwise the popup
                        // keeps the rows from the previous tap.
                        if (gradeClasses != null && gradeClasses.size() > 0){
                            micNotRecordGradeClasses.clear();
                            micNotRecordGradeClasses.addAll(gradeClasses);
                            // The popup height is fixed at six times dip2px(20), whatever the
                            // number of classes.
                            lv_notRecord.setListViewHeight(DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20) * 6);
                            // Flag "1" is passed for both bar charts and "0" for the grade pie;
                            // what it changes is up to the adapter.
                            adapterNotRecordGradeClass.setDatas(micNotRecordGradeClasses,"1");
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected() {
                lv_notRecord.setVisibility(View.GONE);
            }
        });
        // notifyDataSetChanged is called again after the data is set at the end of the method, so
        // the chart recomputes with the new bars.
        chart.notifyDataSetChanged();

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Bar labels use integerYValueFormatter, so a count drawn as 3.0 shows as "3".
        data.setValueFormatter(new integerYValueFormatter());
        chart.animateY(2500);     // 设置Y轴的动画
        chart.setData(data);
        chart.notifyDataSetChanged();
    }

    /**
     * Same layout and tap behaviour as setNotRecord, applied to the full-attendance chart,
     * fullAttendanceGrades and lv_fullAttendance.
     */
    private void setFullAttendance(BarChart chart,List<MICAnalysis> statistics){
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        int k = 0;//k为x轴值，从1开始
        for (int i = 0;i < statistics.size(); i++) {
            k++;
            DiseaseType diseaseType = new DiseaseType();
            diseaseType.name = statistics.get(i).grade_name;
            diseaseType.count = statistics.get(i).count;
            diseaseType.morningInspectCheckGradeClasses = statistics.get(i).classList;
            diseaseType.flag = "1";
            fullAttendanceGrades.add(diseaseType);

            BarEntry bEntry = new BarEntry(k, Float.valueOf(statistics.get(i).count));
            bEntry.setData(diseaseType);
            yVals1.add(bEntry);
        }

        adapterFullAttendance.setDatas(fullAttendanceGrades);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);

        leftAxis.setSpaceMin(1f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<String> pcs = new ArrayList<>();
        pcs.add(null);
        for (MICAnalysis info:statistics){
            pcs.add(info.grade_name);
        }
        pcs.add(null);

        final XAxis xAxis = chart.getXAxis();

        xAxis.setLabelCount(statistics.size()+1);
        xAxis.setAxisMinimum(0);
        // With n grades the axis spans 0 to n+1, so the first and last bars get half-empty slots
        // on either side.
        xAxis.setAxisMaximum(statistics.size()+1);//首尾各留一格不显示数据
        xAxis.setSpaceMin(1f);
        xAxis.setLabelRotationAngle(320f);//设置斜度
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value > xAxis.getAxisMaximum()){
                    return "";
                }
                int valueInt = (int) value;
                if (valueInt < pcs.size()){
                    if (pcs.get(valueInt) != null){
                        return pcs.get(valueInt);
                    }else {
                        return "";
                    }
                }else {
                    return "";
                }
            }
        });

        chart.notifyDataSetChanged();

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {

                DiseaseType diseaseType = (DiseaseType) entry.getData();
                // The count is compared as the string "0"; any other text, including "0.0", shows
                // the popup.
                if ("0".equals(diseaseType.count)){
                    lv_fullAttendance.setVisibility(View.GONE);
                }else {
                    lv_fullAttendance.setVisibility(View.VISIBLE);
                    float mX = h.getXPx(); // 点击的x轴坐标
                    float mY = h.getYPx();// 点击的y轴坐标

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) mX, (int) mY, ScreenUtils.getScreenWidth(MorningInspectCheckFormActivity.this) - (int) mX - DensityUtils.dip2px(MorningInspectCheckFormActivity.this,150),DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20));
                    lv_fullAttendance.setLayoutParams(params);
                    lv_fullAttendance.setBackgroundResource(R.drawable.shape_mic_pop);
                    if (diseaseType != null){
                        List<MorningInspectCheckGradeClass> gradeClasses = diseaseType.morningInspectCheckGradeClasses;
                        if (gradeClasses != null && gradeClasses.size() > 0){
                            micFullAttendanceGradeClasses.clear();
                            micFullAttendanceGradeClasses.addAll(gradeClasses);
                            lv_fullAttendance.setListViewHeight(DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20) * 6);
                            // Fills the popup with the tapped grade's classes; each row then opens
                            // the no-absent class screen through the item listener set in
                            // initData.
                            adapterFullAttendanceGradeClass.setDatas(micFullAttendanceGradeClasses,"1");
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected() {
                lv_fullAttendance.setVisibility(View.GONE);
            }
        });
        chart.notifyDataSetChanged();

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueFormatter(new integerYValueFormatter());

        chart.animateY(2500);     // 设置Y轴的动画
        chart.setData(data);

        chart.notifyDataSetChanged();
    }

    /**
     * Turns each absence type into a row with a random colour and sums the counts. Each non-zero
     * count becomes a pie slice sized by its share of the sum; zero-count types stay in the list
     * but get no slice. colors2 is filled in step with the entries, so each slice keeps its row's
     * colour. For example, counts 3, 1 and 0 give a sum of 4 and slices of 0.75 and 0.25.
     */
    private void setAbsentType(PieChart mPieChart, List<MICAnalysis> statistics){
        List<Integer> colors1 = new ArrayList<>();
        float sum = 0;
        for (MICAnalysis info:statistics){
            DiseaseType diseaseType = new DiseaseType();
            diseaseType.name = info.inspectionTypeName;
            diseaseType.count = info.count;
            // Each colour component is (int)(Math.random() * 255), from 0 to 254. Colours change
            // on every reload and are stored on the row so the list can match the slice.
            diseaseType.colorId = Color.rgb((int) (Math.random() * 255),(int) (Math.random() * 255),(int) (Math.random() * 255));
            colors1.add(diseaseType.colorId);
            absentTypes.add(diseaseType);
            sum = sum + Float.valueOf(info.count);
        }

        // The list is refreshed before the zero-sum check, so its rows appear even when the pie
        // has nothing to draw.
        adapterAbsentType.setDatas(absentTypes);

        ArrayList<PieEntry> entries1 = new ArrayList<>();
        List<Integer> colors2 = new ArrayList<>();
        for (DiseaseType info:absentTypes){
            // When every count is zero the method returns before setData. The chart was already
            // cleared in the update method, so it shows the no-data text.
            if (sum == 0){
                mPieChart.setNoDataText("暂无数据");
                return;
            }else {
                if (Float.valueOf(info.count) != 0){
                    float scoreRatio = Float.valueOf(info.count) / sum;
                    // The ratio goes through FormatUtils.getThreeValidNumber. Because
                    // setUsePercentValues is on, the chart then shows each slice as a percentage
                    // of the entries' total.
                    float scoreRatio1 = FormatUtils.getThreeValidNumber(scoreRatio);
                    entries1.add(new PieEntry(scoreRatio1 , ""));
                    colors2.add(info.colorId);
                }

            }

        }

        // This label is not drawn because the legend is disabled in initPieChart.
        PieDataSet dataSet = new PieDataSet(entries1, "Election Results");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(colors2);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Values are drawn outside the slices, joined to them by connector lines.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();

        mPieChart.animateY(3000);
    }

    /**
     * Same as setAbsentType, but keyed by symptomName and drawn on the symptom pie.
     */
    private void setDisease(PieChart mPieChart, List<MICAnalysis> statistics){
        List<Integer> colors1 = new ArrayList<>();
        float sum = 0;
        for (MICAnalysis info:statistics){
            DiseaseType diseaseType = new DiseaseType();
            diseaseType.name = info.symptomName;
            diseaseType.count = info.count;
            diseaseType.colorId = Color.rgb((int) (Math.random() * 255),(int) (Math.random() * 255),(int) (Math.random() * 255));
            colors1.add(diseaseType.colorId);
            diseaseTypes.add(diseaseType);
            sum = sum + Float.valueOf(info.count);
        }

        adapterDisease.setDatas(diseaseTypes);

        ArrayList<PieEntry> entries1 = new ArrayList<>();
        List<Integer> colors2 = new ArrayList<>();
        for (DiseaseType info:diseaseTypes){
            if (sum == 0){
                mPieChart.setNoDataText("暂无数据");
                return;
            }else {
                if (Float.valueOf(info.count) != 0){
                    float scoreRatio = Float.valueOf(info.count) / sum;
                    float scoreRatio1 = FormatUtils.getThreeValidNumber(scoreRatio);
                    entries1.add(new PieEntry(scoreRatio1 , ""));
                    colors2.add(info.colorId);
                }

            }

        }

        PieDataSet dataSet = new PieDataSet(entries1, "Election Results");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(colors2);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();

        mPieChart.animateY(3000);
    }

    /**
     * Like setAbsentType, but keyed by grade. Each row keeps grade_id and the class list and is
     * attached to its slice. A listener shows lv_class for the tapped grade.
     */
    private void setGradeDisease(final PieChart mPieChart, List<MICAnalysis> statistics){
        List<Integer> colors1 = new ArrayList<>();
        float sum = 0;
        for (MICAnalysis info:statistics){
            DiseaseType diseaseType = new DiseaseType();
            diseaseType.name = info.grade_name;
            diseaseType.count = info.count;
            diseaseType.grade_id = info.grade_id;
            diseaseType.morningInspectCheckGradeClasses = info.classList;
            diseaseType.colorId = Color.rgb((int) (Math.random() * 255),(int) (Math.random() * 255),(int) (Math.random() * 255));
            colors1.add(diseaseType.colorId);
            grades.add(diseaseType);
            sum = sum + Float.valueOf(info.count);
        }

        adapterGrade.setDatas(grades);

        ArrayList<PieEntry> entries1 = new ArrayList<>();
        List<Integer> colors2 = new ArrayList<>();
        for (DiseaseType info:grades){
            if (sum == 0){
                mPieChart.setNoDataText("暂无数据");
                return;
            }else {
                if (Float.valueOf(info.count) != 0){
                    float scoreRatio = Float.valueOf(info.count) / sum;
                    float scoreRatio1 = FormatUtils.getThreeValidNumber(scoreRatio);
                    PieEntry pieEntry = new PieEntry(scoreRatio1 , "");
                    // The attached row is what entry.getData returns in the listener. Every slice
                    // gets one, and only non-zero grades get a slice.
                    pieEntry.setData(info);
                    entries1.add(pieEntry);
                    colors2.add(info.colorId);
                }

            }

        }

        mPieChart.notifyDataSetChanged();
        // Replaces the activity listener set in initPieChart, for this chart only. Unlike the bar
        // charts it has no zero-count check, since zero grades have no slice.
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(final Entry entry, Highlight h) {

                MorningInspectCheckFormActivity.this.lv_class.setVisibility(View.VISIBLE);
                float mX = h.getXPx(); // 点击的x轴坐标
                float mY = h.getYPx();// 点击的y轴坐标

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Same tap-point placement as the bar popups: corner at the tap, about 150dp wide,
                // 20dp bottom margin.
                params.setMargins((int) mX, (int) mY, ScreenUtils.getScreenWidth(MorningInspectCheckFormActivity.this) - (int) mX - DensityUtils.dip2px(MorningInspectCheckFormActivity.this,150),DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20));
                lv_class.setLayoutParams(params);
                lv_class.setBackgroundResource(R.drawable.shape_mic_pop);
                DiseaseType diseaseType = (DiseaseType) entry.getData();
                if (diseaseType != null){
                    List<MorningInspectCheckGradeClass> gradeClasses = diseaseType.morningInspectCheckGradeClasses;
                    // As with the bar popups, a grade without classes leaves the previous rows in
                    // place. The adapter flag here is "0".
                    if (gradeClasses != null && gradeClasses.size() > 0){
                        morningInspectCheckGradeClasses.clear();
                        morningInspectCheckGradeClasses.addAll(gradeClasses);
                        lv_class.setListViewHeight(DensityUtils.dip2px(MorningInspectCheckFormActivity.this,20) * 6);
                        adapterGradeClass.setDatas(morningInspectCheckGradeClasses,"0");
                    }
                }

            }

            @Override
            public void onNothingSelected() {
                lv_class.setVisibility(View.GONE);
            }
        });
        mPieChart.notifyDataSetChanged();



        PieDataSet dataSet = new PieDataSet(entries1, "Election Results");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(3f);
        dataSet.setColors(colors2);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();

        mPieChart.animateY(3000);
        mPieChart.invalidate();
    }

    @Override
    public void onRefresh() {
        // Reloads all charts with the current dates and type.
        getAnalysisData();
    }

    /**
     * Value formatter for bar labels. It casts to int, dropping any fraction, so 2.7 shows as "2".
     */
    public class integerYValueFormatter implements IValueFormatter{

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return (int) value + "";
        }
    }

    /**
     * Default listener for the absence-type and symptom pies. It is empty, so taps there only
     * highlight a slice.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Base bar chart setup, run once per chart in initData. Touch is on, but dragging, scaling and
     * pinch zoom are off. The empty listener is replaced when setNotRecord or setFullAttendance
     * runs.
     */
    private void initBarChartSetting(BarChart chart){

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        // no description text
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");// 没有数据时显示的文字

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setTouchEnabled(true); // 设置是否可以触摸

        chart.setPinchZoom(false);// 设置x轴和y轴能否同时缩放。默认是否
        chart.setDragEnabled(false);// 是否可以拖拽

        chart.setScaleEnabled(false);// 能否缩放

        chart.setHighlightPerDragEnabled(true);//拖动时是否高亮

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);

        // Counts are never negative here, so the Y axis is pinned at 0.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.removeAllLimitLines();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴显示数据标签在底部

        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        // X starts at 0, matching the empty slot kept before the first bar at x = 1.
        xAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        l.setDrawInside(false);
        l.setEnabled(false);    //不显示图例
    }
}
