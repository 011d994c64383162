/*
 * Shows a school's score analysis for one semester, grade and exam batch as six metric panels
 * (average, highest, lowest, excellent, pass and failure), each switchable between a line chart
 * and a bar chart. onCreateView builds the view once, and initData sets up a three-tab drop-down
 * menu and starts the semester and grade requests. The semester response then starts the batch
 * request. getScoreAnalysis runs only when all three selection indexes are set. It turns the
 * response into per-class ScoreAnalyse lists and passes each list to drawChart. The six lists, the
 * shared colors list and the three indexes are fragment state that every reload reuses.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAndSureAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreAnalyse;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.bean.ScorePointChild;
import com.Garmelix.EZhiXue.bean.ScorePointGroup;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.MyMarkerViewMulti;
import com.Garmelix.EZhiXue.widget.MyMarkerViewMultiRate;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are built through newInstance, so the type argument is kept in the fragment's
 * arguments Bundle. The root view is cached in the view field and handed back whenever
 * onCreateView runs again.
 */
public class ScoreAnalysisChartFragment extends BaseFragment {

    private View view;
    private String type; // 类型区分
    /**
     * Set to true once the view is built and wired in onCreateView.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private DropDownMenu mDropDownMenu;
    /**
     * Tab titles in menu order. popupViews must hold the year, grade and batch lists in this same
     * order, because both are passed together to setDropDownMenu.
     */
    private String headers[] = {"学年", "年级", "考试批次"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * These items back the three drop-downs. Each list is cleared and refilled in place when its
     * request returns, and then passed back to its adapter.
     */
    private List<DDMItem> schoolYears = new ArrayList<>();
    private List<DDMItem> grades = new ArrayList<>();
    private List<DDMItem> batchs = new ArrayList<>();
    private ListDropDownAdapter schoolYearAdapter, gradeAdapter;
    private ListDropDownAndSureAdapter batchAdapter;
    /**
     * These are positions in schoolYears, grades and batchs, and -1 means nothing is chosen. Every
     * call to getScoreAnalysis is guarded by a check that all three are not -1 and that all three
     * lists are non-empty.
     */
    private int schoolYearIndex = -1;
    private int gradeIndex = -1;
    private int batchIndex = -1;
    /**
     * Each metric has one line chart and one bar chart. The label listeners in initData show one
     * chart of the pair and hide the other.
     */
    private LineChart lineChart_average, lineChart_max, lineChart_min, lineChart_excellent_rate, lineChart_pass_rate, lineChart_unpass_rate;
    private BarChart barChart_average, barChart_max, barChart_min, barChart_excellent_rate, barChart_pass_rate, barChart_unpass_rate;
    /**
     * The unit header and chart container for each metric. drawChart hides both when that metric
     * has no data and shows them again when it does.
     */
    private RelativeLayout rl_unit_average, rl_unit_max, rl_unit_min, rl_unit_excellent_rate, rl_unit_pass_rate, rl_unit_unpass_rate;
    private LinearLayout ll_average_chart, ll_max_chart, ll_min_chart, ll_excellent_rate_chart, ll_pass_rate_chart, ll_unpass_rate_chart;
    /**
     * Chart input for one metric: one ScoreAnalyse per class, each holding one point per subject.
     * getScoreAnalysis refills these lists on every load, and drawEmptyChart clears them.
     */
    private List<ScoreAnalyse> scoreAverageAnalyses = new ArrayList<>();
    private List<ScoreAnalyse> scoreMaxAnalyses = new ArrayList<>();
    private List<ScoreAnalyse> scoreMinAnalyses = new ArrayList<>();
    private List<ScoreAnalyse> scoreExcellentRateAnalyses = new ArrayList<>();
    private List<ScoreAnalyse> scorePassRateAnalyses = new ArrayList<>();
    private List<ScoreAnalyse> scoreUnPassRateAnalyses = new ArrayList<>();
    /**
     * One random color per class. It is filled only while the average list is parsed and is
     * indexed by class position in every chart. The other metrics therefore expect no more classes
     * than the average list has; an extra class throws inside that metric's try block in
     * getScoreAnalysis.
     */
    private List<Integer> colors = new ArrayList<>();

    /**
     * Stores type in the arguments Bundle, and onCreateView reads it back under the same "type"
     * key.
     */
    public static ScoreAnalysisChartFragment newInstance(String type) {
        ScoreAnalysisChartFragment scoreAnalysisFragment = new ScoreAnalysisChartFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        scoreAnalysisFragment.setArguments(args);
        return scoreAnalysisFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, wiring and the first requests happen only on the first call. Later calls
        // return the cached view, so listeners are not added twice and the lists are not requested
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scoreanalysischart, null);
            // Needs the Bundle set by newInstance. getArguments() is null for an instance created
            // any other way, and this line would then throw.
            type = getArguments().getString("type");
            isPrepared = true;
            // initView must run before initData, because initData calls mDropDownMenu right away.
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent，不然报ParentView already has child异常
        //如果此时在加在View的话要先把该View从parent中removeView
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Builds the three drop-down lists and the chart content view, installs them in mDropDownMenu,
     * starts the semester and grade requests and applies the static settings to all twelve charts.
     * Every chart and panel field used later by drawChart and clearChart is assigned here. That is
     * why this method has to finish before any drawing.
     */
    private void initData() {
        final ListView schoolYearView = new ListView(getActivity());
        schoolYearAdapter = new ListDropDownAdapter(getActivity(), schoolYears);
        schoolYearView.setDividerHeight(0);
        schoolYearView.setAdapter(schoolYearAdapter);

        final ListView gradeView = new ListView(getActivity());
        gradeView.setDividerHeight(0);
        gradeAdapter = new ListDropDownAdapter(getActivity(), grades);
        gradeView.setAdapter(gradeAdapter);

        // The batch list uses a custom layout with a confirm button. Its height is capped at
        // 200dp, which DensityUtils converts to pixels for the device.
        View batchView = getActivity().getLayoutInflater().inflate(R.layout.list_dropdown_custom_layout, null);
        MaxHeightListView lv2 = ButterKnife.findById(batchView, R.id.constellation);
        lv2.setListViewHeight(DensityUtils.dip2px(getActivity(), 200f));
        batchAdapter = new ListDropDownAndSureAdapter(getActivity(), batchs);
        lv2.setAdapter(batchAdapter);
        TextView sure2 = ButterKnife.findById(batchView, R.id.tv_ok);
        sure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDropDownMenu.setTabText(batchs.get(batchIndex).name);
                mDropDownMenu.closeMenu();
                if (schoolYears.size() > 0 && schoolYearIndex != -1 && grades.size() > 0 && gradeIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                    getScoreAnalysis();
                }
            }
        });

        // Added in the same order as headers: year, grade, batch.
        popupViews.add(schoolYearView);
        popupViews.add(gradeView);
        popupViews.add(batchView);
        schoolYearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter check mark, the tab text and schoolYearIndex are updated together so
                // the menu and the stored selection agree.
                schoolYearAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(schoolYears.get(position).name);
                mDropDownMenu.closeMenu();
                schoolYearIndex = position;
                if (schoolYears.size() > 0 && schoolYearIndex != -1) {
                    // Picking a semester refetches its batches as a first load. That load selects
                    // the first batch and reloads the analysis if a grade is set. The code passes
                    // index 4 to getTab and setTabText for the batch tab, while the year and grade
                    // tabs use 0 and 2.
                    getBatchList(mDropDownMenu.getTab(getActivity(), 4), 4, true);
                }
            }
        });
        gradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the grade keeps the semester and batch. The analysis reloads at once
                // when both of those are still set.
                gradeAdapter.setCheckItem(position);
                gradeIndex = position;
                mDropDownMenu.setTabText(grades.get(position).name);
                mDropDownMenu.closeMenu();
                if (schoolYears.size() > 0 && schoolYearIndex != -1 && grades.size() > 0 && gradeIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                    getScoreAnalysis();
                }
            }
        });
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a batch only records the choice and shows it on the tab. The request
                // waits for the confirm button.
                batchAdapter.setCheckItem(i);
                batchIndex = i;
                mDropDownMenu.setTabText(batchs.get(i).name);
            }
        });

        // Content view shown below the menu, with one panel per metric. Each panel holds a line
        // chart, a bar chart, two toggle labels, a unit header and a container, and the matching
        // fields are filled here.
        View chartView = getActivity().getLayoutInflater().inflate(R.layout.scorechart_dropdownmenu_contain, null);
        lineChart_average = (LineChart) chartView.findViewById(R.id.chart_line_average);
        barChart_average = (BarChart) chartView.findViewById(R.id.bar_line_average);
        final TextView tv_line_chart_average = (TextView) chartView.findViewById(R.id.tv_line_chart_average);
        // Each panel's line label starts in the selected state.
        tv_line_chart_average.setSelected(true);
        final TextView tv_bar_chart_average = (TextView) chartView.findViewById(R.id.tv_bar_chart_average);
        rl_unit_average = (RelativeLayout) chartView.findViewById(R.id.rl_unit_average);
        ll_average_chart = (LinearLayout) chartView.findViewById(R.id.ll_average_chart);
        lineChart_max = (LineChart) chartView.findViewById(R.id.chart_line_maxScore);
        barChart_max = (BarChart) chartView.findViewById(R.id.bar_line_maxScore);
        final TextView tv_line_chart_max = (TextView) chartView.findViewById(R.id.tv_line_chart_max);
        tv_line_chart_max.setSelected(true);
        final TextView tv_bar_chart_max = (TextView) chartView.findViewById(R.id.tv_bar_chart_max);
        rl_unit_max = (RelativeLayout) chartView.findViewById(R.id.rl_unit_max);
        ll_max_chart = (LinearLayout) chartView.findViewById(R.id.ll_max_chart);
        lineChart_min = (LineChart) chartView.findViewById(R.id.chart_line_minScore);
        barChart_min = (BarChart) chartView.findViewById(R.id.bar_line_minScore);
        final TextView tv_line_chart_min = (TextView) chartView.findViewById(R.id.tv_line_chart_min);
        tv_line_chart_min.setSelected(true);
        final TextView tv_bar_chart_min = (TextView) chartView.findViewById(R.id.tv_bar_chart_min);
        rl_unit_min = (RelativeLayout) chartView.findViewById(R.id.rl_unit_min);
        ll_min_chart = (LinearLayout) chartView.findViewById(R.id.ll_min_chart);
        lineChart_excellent_rate = (LineChart) chartView.findViewById(R.id.chart_line_excellent_rateScore);
        barChart_excellent_rate = (BarChart) chartView.findViewById(R.id.bar_line_excellent_rateScore);
        final TextView tv_line_chart_excellent_rate = (TextView) chartView.findViewById(R.id.tv_line_chart_excellent_rate);
        tv_line_chart_excellent_rate.setSelected(true);
        final TextView tv_bar_chart_excellent_rate = (TextView) chartView.findViewById(R.id.tv_bar_chart_excellent_rate);
        rl_unit_excellent_rate = (RelativeLayout) chartView.findViewById(R.id.rl_unit_excellent_rate);
        ll_excellent_rate_chart = (LinearLayout) chartView.findViewById(R.id.ll_excellent_rate_chart);
        lineChart_pass_rate = (LineChart) chartView.findViewById(R.id.chart_line_pass_rateScore);
        barChart_pass_rate = (BarChart) chartView.findViewById(R.id.bar_line_pass_rateScore);
        final TextView tv_line_chart_pass_rate = (TextView) chartView.findViewById(R.id.tv_line_chart_pass_rate);
        tv_line_chart_pass_rate.setSelected(true);
        final TextView tv_bar_chart_pass_rate = (TextView) chartView.findViewById(R.id.tv_bar_chart_pass_rate);
        rl_unit_pass_rate = (RelativeLayout) chartView.findViewById(R.id.rl_unit_pass_rate);
        ll_pass_rate_chart = (LinearLayout) chartView.findViewById(R.id.ll_pass_rate_chart);
        lineChart_unpass_rate = (LineChart) chartView.findViewById(R.id.chart_line_unpass_rateScore);
        barChart_unpass_rate = (BarChart) chartView.findViewById(R.id.bar_line_unpass_rateScore);
        final TextView tv_line_chart_unpass_rate = (TextView) chartView.findViewById(R.id.tv_line_chart_unpass_rate);
        tv_line_chart_unpass_rate.setSelected(true);
        final TextView tv_bar_chart_unpass_rate = (TextView) chartView.findViewById(R.id.tv_bar_chart_unpass_rate);
        rl_unit_unpass_rate = (RelativeLayout) chartView.findViewById(R.id.rl_unit_unpass_rate);
        ll_unpass_rate_chart = (LinearLayout) chartView.findViewById(R.id.ll_unpass_rate_chart);
        // Hands the menu its titles, popups and chart content. Tab clicks then reach handTabClick,
        // which acts only on positions 0, 1 and 2 and ignores any others.
        mDropDownMenu.setDropDownMenu(getActivity(), Arrays.asList(headers), popupViews, chartView);
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View view, int position, String text) {
                Log.i("======= ", position + " " + text);
                handTabClick(view, position);
            }
        });

        // The semester and grade lists load independently of each other. 0 and 2 are the tab
        // indexes where their responses write the default item's name.
        getSchoolYearList(0);
        getGradeList(2);

        // These are settings that do not depend on data. Axes, markers and data are set on every
        // load by setLineChartData and setBarChartData.
        initLineChartSetting(lineChart_average);
        initBarChartSetting(barChart_average);
        initLineChartSetting(lineChart_max);
        initBarChartSetting(barChart_max);
        initLineChartSetting(lineChart_min);
        initBarChartSetting(barChart_min);
        initLineChartSetting(lineChart_excellent_rate);
        initBarChartSetting(barChart_excellent_rate);
        initLineChartSetting(lineChart_pass_rate);
        initBarChartSetting(barChart_pass_rate);
        initLineChartSetting(lineChart_unpass_rate);
        initBarChartSetting(barChart_unpass_rate);

        // Each label pair switches its panel between the line chart and the bar chart. Both charts
        // keep their data, so switching needs no reload.
        tv_line_chart_average.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_average.setVisibility(View.VISIBLE);
                barChart_average.setVisibility(View.GONE);
                tv_line_chart_average.setSelected(true);
                tv_bar_chart_average.setSelected(false);
            }
        });

        tv_bar_chart_average.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_average.setVisibility(View.GONE);
                barChart_average.setVisibility(View.VISIBLE);
                tv_line_chart_average.setSelected(false);
                tv_bar_chart_average.setSelected(true);
            }
        });

        tv_line_chart_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_max.setVisibility(View.VISIBLE);
                barChart_max.setVisibility(View.GONE);
                tv_line_chart_max.setSelected(true);
                tv_bar_chart_max.setSelected(false);
            }
        });

        tv_bar_chart_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_max.setVisibility(View.GONE);
                barChart_max.setVisibility(View.VISIBLE);
                tv_line_chart_max.setSelected(false);
                tv_bar_chart_max.setSelected(true);
            }
        });

        tv_line_chart_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_min.setVisibility(View.VISIBLE);
                barChart_min.setVisibility(View.GONE);
                tv_line_chart_min.setSelected(true);
                tv_bar_chart_min.setSelected(false);
            }
        });

        tv_bar_chart_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_min.setVisibility(View.GONE);
                barChart_min.setVisibility(View.VISIBLE);
                tv_line_chart_min.setSelected(false);
                tv_bar_chart_min.setSelected(true);
            }
        });

        tv_line_chart_excellent_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_excellent_rate.setVisibility(View.VISIBLE);
                barChart_excellent_rate.setVisibility(View.GONE);
                tv_line_chart_excellent_rate.setSelected(true);
                tv_bar_chart_excellent_rate.setSelected(false);
            }
        });

        tv_bar_chart_excellent_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_excellent_rate.setVisibility(View.GONE);
                barChart_excellent_rate.setVisibility(View.VISIBLE);
                tv_line_chart_excellent_rate.setSelected(false);
                tv_bar_chart_excellent_rate.setSelected(true);
            }
        });

        tv_line_chart_pass_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_pass_rate.setVisibility(View.VISIBLE);
                barChart_pass_rate.setVisibility(View.GONE);
                tv_line_chart_pass_rate.setSelected(true);
                tv_bar_chart_pass_rate.setSelected(false);
            }
        });

        tv_bar_chart_pass_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_pass_rate.setVisibility(View.GONE);
                barChart_pass_rate.setVisibility(View.VISIBLE);
                tv_line_chart_pass_rate.setSelected(false);
                tv_bar_chart_pass_rate.setSelected(true);
            }
        });

        tv_line_chart_unpass_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_unpass_rate.setVisibility(View.VISIBLE);
                barChart_unpass_rate.setVisibility(View.GONE);
                tv_line_chart_unpass_rate.setSelected(true);
                tv_bar_chart_unpass_rate.setSelected(false);
            }
        });

        tv_bar_chart_unpass_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart_unpass_rate.setVisibility(View.GONE);
                barChart_unpass_rate.setVisibility(View.VISIBLE);
                tv_line_chart_unpass_rate.setSelected(false);
                tv_bar_chart_unpass_rate.setSelected(true);
            }
        });
    }

    /**
     * Maps tab positions 0, 1 and 2 to the year, grade and batch lists.
     */
    private void handTabClick(View view, int position) {
        switch (position) {
            case 0:
                handleSchoolYearClick(schoolYears, view);
                break;
            case 1:
                handleGradeClick(grades, view);
                break;
            case 2:
                handleBatchClick(batchs, view);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the tab's popup only when its list has items; otherwise it shows a toast. A null list
     * or an empty one both take the toast branch, so an empty popup is never opened.
     */
    private void handleSchoolYearClick(List<DDMItem> data, View view) {
        if (data == null || data.size() <= 0) {
            Toast.makeText(getActivity(), "暂无学年数据", Toast.LENGTH_SHORT).show();
        } else {
            mDropDownMenu.switchMenu(view);
        }
    }

    /**
     * Same rule as handleSchoolYearClick, applied to the grade list.
     */
    private void handleGradeClick(List<DDMItem> data, View view) {
        if (data == null || data.size() <= 0) {
            Toast.makeText(getActivity(), "暂无年级数据", Toast.LENGTH_SHORT).show();
        } else {
            mDropDownMenu.switchMenu(view);
        }
    }

    /**
     * Same rule again, applied to the batch list. The batch list is empty before the semester's
     * batches arrive or after a semester with no batches.
     */
    private void handleBatchClick(List<DDMItem> data, View view) {
        if (data == null || data.size() <= 0) {
            Toast.makeText(getActivity(), "暂无考试批次数据", Toast.LENGTH_SHORT).show();
        } else {
            mDropDownMenu.switchMenu(view);
        }
    }

    private void initView(View view) {
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu1);
    }

    /*================================学年列表========================================*/
    private void getSchoolYearList(final int tempParam) {
        // The semester request sends only the token stored in SpUtils.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get3(getActivity(), GlobalUrl.SEMESTER_QUERY_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                // A response that arrives after the fragment has left its activity is dropped,
                // because the list and view updates below need that activity.
                if (getActivity() == null) {
                    return;
                }
                // The lists are rebuilt and the views touched inside a Runnable posted to the
                // activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared even when the response has no rows, which leaves the
                        // menu with no semesters. The tab click then shows the no-data toast.
                        schoolYears.clear();
                        if (m.rst != null && m.rst.size() > 0) {
                            for (Rst rst : m.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                // The label joins the school year, the literal 学年 and the semester
                                // name.
                                item.name = rst.school_year + "学年" + rst.semester_name;
                                item.iscurrent_semester = rst.iscurrent_semester;
                                schoolYears.add(item);
                            }
                        }
                        if (schoolYears.size() > 0) {
                            schoolYearAdapter.setDDMitems(schoolYears);
                            // Preselects the first item whose iscurrent_semester equals "0" and
                            // puts its name on tab 0. If no item matches, schoolYearIndex keeps
                            // its previous value, which is -1 on the first load.
                            for (int i = 0; i < schoolYears.size(); i++) {
                                if ("0".equals(schoolYears.get(i).iscurrent_semester)) {
                                    mDropDownMenu.setTabText(schoolYears.get(i).name, tempParam);
                                    schoolYearIndex = i;
                                    schoolYearAdapter.setCheckItem(schoolYearIndex);
                                    break;
                                }
                            }
                        }
                        // The upper bound check is needed because schoolYearIndex can be left over
                        // from an earlier, longer list when nothing matched this time. In that
                        // case, and when the index is -1, the batch request is skipped.
                        if (schoolYears.size() > 0 && schoolYearIndex != -1 && schoolYearIndex < schoolYears.size()) {
                            getBatchList(mDropDownMenu.getTab(getActivity(), 4), 4, true);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
            }
        });
    }

    /*================================年级列表========================================*/
    private void getGradeList(final int tempParam) {
        // The grade list request also sends only the stored token.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get3(getActivity(), GlobalUrl.GRADE_SUBJECT_LIST, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and rebuilt from every row, with each row's id and
                        // gradeName copied into a DDMItem.
                        grades.clear();
                        if (m.rst != null && m.rst.size() != 0) {
                            for (Rst rst : m.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                item.name = rst.gradeName;
                                grades.add(item);
                            }
                        }
                        // The first grade is selected by default. If the batches are already
                        // loaded, the analysis is requested here as well.
                        if (grades.size() > 0) {
                            gradeAdapter.setDDMitems(grades);
                            mDropDownMenu.setTabText(grades.get(0).name, tempParam);
                            gradeIndex = 0;
                        }
                        // On the first load this usually finds batchs still empty. In that case
                        // the batch response makes the call instead.
                        if (schoolYears.size() > 0 && schoolYearIndex != -1 && grades.size() > 0 && gradeIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                            getScoreAnalysis();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
            }
        });
    }

    /*================================批次列表========================================*/
    private void getBatchList(final View view, final int tempParam, final boolean isFirstLoad) {
        // When isFirstLoad is true, the load is automatic: the first batch is selected and the
        // menu stays closed. When it is false, the batch tab opens after loading. Only the false
        // path checks schoolYearIndex, so callers that pass true must have checked it themselves,
        // as both callers here do.
        if (!isFirstLoad) {
            if (schoolYearIndex == -1) {
                Toast.makeText(getActivity(), "请选择学年", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The batch list is scoped to the selected semester's id.
        maps.put("semester_id", schoolYears.get(schoolYearIndex).id);
        XutilsHttp.get3(getActivity(), GlobalUrl.BATCH_QUERY_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old batches are discarded. batchIndex is rewritten below when the
                        // list comes back empty or when this is a first load.
                        batchs.clear();
                        if (m.rst != null && m.rst.size() > 0) {
                            for (Rst rst : m.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                item.name = rst.exam_name;
                                batchs.add(item);
                            }
                        }
                        if (batchs.size() > 0) {
                            batchAdapter.setDDMItems(batchs);
                            if (!isFirstLoad) {
                                // Only a manual load opens the batch popup, using the tab view
                                // passed in by the caller.
                                mDropDownMenu.switchMenu(view);
                            }

                        } else {
                            // With no batches, the tab shows its header text again, the selection
                            // is cleared to -1 and all six panels are emptied and hidden by
                            // clearChart.
                            batchAdapter.setDDMItems(batchs);
                            mDropDownMenu.setTabText("考试批次", tempParam);
                            batchIndex = -1;
                            clearChart();
                        }
                        // On a first load (the initial fetch or a school-year change), the first
                        // batch is selected automatically and the analysis is fetched. The fetch
                        // happens here only if the grade list has already arrived, because
                        // gradeIndex is still -1 until then; otherwise the grade response fetches it.
                        if (batchs.size() > 0 && isFirstLoad) {
                            mDropDownMenu.setTabText(batchs.get(0).name, tempParam);
                            batchIndex = 0;
                            // The check mark in the batch list matches the automatic selection, so
                            // confirming without tapping keeps batch 0.
                            batchAdapter.setDDMItemCheck(batchIndex);
                            if (schoolYears.size() > 0 && schoolYearIndex != -1 && grades.size() > 0 && gradeIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                                getScoreAnalysis();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
            }
        });
    }

    private void initListener() {

    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Chart settings that stay the same on every load. Touch stays on while dragging, scaling and
     * pinch zoom are off, so touching a chart only highlights values, including while the finger
     * moves. The marker set in setLineChartData is shown for the highlighted value.
     */
    private void initLineChartSetting(LineChart lineChart) {
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });

        lineChart.getDescription().setEnabled(false);
        // Text drawn whenever the chart holds no data, including after drawChart clears it.
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);//边框
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(false);//双指缩放
        lineChart.setDragEnabled(false);// 图表拖动
        lineChart.setScaleEnabled(false);//缩放
        lineChart.setHighlightPerDragEnabled(true);

        // One legend entry per class data set, drawn below the chart and aligned left. Word wrap
        // lets a long row of class names wrap onto several lines.
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(10f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        // This animation is replayed on every load in setLineChartData.
        lineChart.animateX(2500);
    }

    /**
     * The bar counterpart of initLineChartSetting, with slightly larger legend text and a vertical
     * animation. The legend text color is left at the chart's default.
     */
    private void initBarChartSetting(BarChart barChart) {
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });

        barChart.getDescription().setEnabled(false);
        barChart.setNoDataText("暂无数据");
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);//边框
        barChart.setTouchEnabled(true);
        barChart.setPinchZoom(false);//双指缩放
        barChart.setDragEnabled(false);// 图表拖动
        barChart.setScaleEnabled(false);//缩放
        barChart.setHighlightPerDragEnabled(true);

        Legend l = barChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        barChart.animateY(2500);
    }

    /**
     * Rebuilds one line chart from scratch, with one data set per class. Each point is drawn at x
     * = subject position starting at 1, and y = the point's score parsed as a float. The list must
     * be non-empty, which drawChart checks. Subject labels and the axis length come only from the
     * first class, so all classes are expected to list the same subjects in the same order.
     */
    private void setLineChartData(LineChart lineChart, final List<ScoreAnalyse> scoreAnalyse, final String scoreType) {
        // Clearing first drops the previous load's data, and resetTracking drops its touch state,
        // before the axes are set up again.
        lineChart.clear();
        lineChart.resetTracking(); //清空MarkerView回调数据
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);//是否绘制Y轴上的网格线（背景里面的横线）
        // The Y axis always starts at 0, even when every score is high, so heights compare against
        // zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setStartAtZero(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);//右侧的Y轴

        //X轴
        final XAxis xLabels = lineChart.getXAxis();
        xLabels.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawAxisLine(true);// 是否绘制轴线
        xLabels.setEnabled(true);//是否绘制标签
        xLabels.setDrawGridLines(false);//是否绘制X轴上的网格线（背景里面的竖线）
        // For n subjects the axis runs from 0 to n+1, so the points at 1 to n have a blank slot at
        // each end. For example, 5 subjects give a range of 0 to 6 with 6 labels.
        xLabels.setLabelCount(scoreAnalyse.get(0).points.size() + 1);
        xLabels.setAxisMinimum(0f);
        xLabels.setAxisMaximum(scoreAnalyse.get(0).points.size() + 1);
        xLabels.setSpaceMin(1f);// X轴两端的留白，距离最小值的个数
        xLabels.setLabelRotationAngle(330f);// 这个是设置标注时的角度

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < scoreAnalyse.size(); i++) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            for (int j = 0; j < scoreAnalyse.get(i).points.size(); j++) {
                // Float.valueOf throws on a null or non-numeric score. The exception reaches the
                // try around that metric in getScoreAnalysis, which skips the rest of that metric.
                Entry entry = new Entry((j + 1), Float.valueOf(scoreAnalyse.get(i).points.get(j).score));
                // The ScoreChartPoint is stored on the entry, so code that receives an Entry, such
                // as a marker, can read it back with getData().
                entry.setData(scoreAnalyse.get(i).points.get(j));
                values.add(entry);
            }
            LineDataSet setComp1 = new LineDataSet(values, scoreAnalyse.get(i).className);
            setComp1.setLineWidth(2.5f); // 设置曲线的线条宽度
            setComp1.setCircleRadius(5f); // 设置折线上圆点的大小
            setComp1.setColor(colors.get(i)); // 设置折线的颜色
            setComp1.setCircleColor(colors.get(i));  //设置折线上圆点的颜色
            dataSets.add(setComp1);

            // Values at or below zero print as "0", and others lose their fraction: 87.9 shows as
            // 87 and -2 shows as 0.
            setComp1.setValueFormatter(new IValueFormatter() { // 设置显示改点文字
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (value <= 0.0f) {
                        return "0";
                    }
                    return (int) value + "";
                }
            });
        }

        // pcs maps each x value to a subject. Indexes 0 and n+1 are null padding, and index j
        // holds the point drawn at x = j. For subjects A, B and C it is [null, A, B, C, null].
        final ArrayList<ScoreChartPoint> pcs = new ArrayList<>();
        pcs.add(null);
        for (ScoreChartPoint point : scoreAnalyse.get(0).points) {
            pcs.add(point);
        }
        pcs.add(null);
        // Types "1" to "3" get the rate marker; getScoreAnalysis passes these for excellent, pass
        // and failure. Types "4" to "6" get the plain marker and are used for average, highest and
        // lowest. Any other type sets no marker here.
        if ("1".equals(scoreType) || "2".equals(scoreType) || "3".equals(scoreType)) {
            MyMarkerViewMultiRate mvLine = new MyMarkerViewMultiRate(getActivity(), R.layout.score_markerview_multi_rate, scoreType);
            mvLine.setChartView(lineChart); // 设置ChartView
            lineChart.setMarker(mvLine);
        } else if ("4".equals(scoreType) || "5".equals(scoreType) || "6".equals(scoreType)) {
            MyMarkerViewMulti mvLine = new MyMarkerViewMulti(getActivity(), R.layout.score_markerview_multi, scoreType);
            mvLine.setChartView(lineChart); // 设置ChartView
            lineChart.setMarker(mvLine);
        }
        lineChart.notifyDataSetChanged();

        xLabels.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels past the axis maximum are blank. Otherwise the label is the subject at
                // the truncated x, or blank for padding. Because x stays between 0 and n+1 here,
                // the index always falls inside pcs.
                if (value > xLabels.getAxisMaximum()) {
                    return "";
                }
                if (pcs.get((int) (value)) != null) {
                    return pcs.get((int) (value)).subjectName;
                }
                return "";
            }
        });
        // The data is set last, after the axes, marker and label formatter are ready, and
        // invalidate then redraws the chart.
        lineChart.animateX(2500);
        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Builds the data sets the same way as setLineChartData, with one set per class and a bar for
     * each subject at x = j+1. It then splits into two cases. Two or more classes are grouped side
     * by side per subject. A single class is laid out one bar per x, like the line chart. The list
     * must be non-empty, which drawChart checks.
     */
    private void setBarChartData(BarChart barChart, final List<ScoreAnalyse> scoreAnalyse, final String scoreType) {
        Log.i("======== ", scoreType + "   " + scoreAnalyse.toString());
        barChart.clear();
        barChart.resetTracking();
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        final XAxis xLabels = barChart.getXAxis();
        xLabels.removeAllLimitLines();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawAxisLine(true);// 是否绘制轴线
        xLabels.setEnabled(true);//是否绘制标签
        xLabels.setDrawGridLines(false);//是否绘制X轴上的网格线（背景里面的竖线）
        xLabels.setAxisMinimum(0f);
        xLabels.setLabelRotationAngle(330f);// 这个是设置标注时的角度

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < scoreAnalyse.size(); i++) {
            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
            for (int j = 0; j < scoreAnalyse.get(i).points.size(); j++) {
                BarEntry entry = new BarEntry((j + 1), Float.valueOf(scoreAnalyse.get(i).points.get(j).score));
                entry.setData(scoreAnalyse.get(i).points.get(j));
                values.add(entry);
            }
            BarDataSet barDataSet = new BarDataSet(values, scoreAnalyse.get(i).className);
            barDataSet.setColor(colors.get(i));  //设置柱子的颜色
            dataSets.add(barDataSet);
            // In the grouped branch this per-set formatter is replaced by the LargeValueFormatter
            // applied to the whole BarData.
            barDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (value <= 0.0f) {
                        return "0";
                    }
                    return (int) value + "";
                }
            });
        }
        // In the grouped layout each subject takes 2 x-units, so subject labels sit at odd
        // indexes. The loop runs i from 1 to n·k−1 for n subjects and k classes, and places the
        // next subject at each odd i until the subjects run out. For n=3 and k=2 this gives [null,
        // A, null, B, null, C]. With k=3 the list is padded with nulls to length 9. Because k is
        // at least 2, i always reaches 2n−1, so every subject gets a label.
        if (scoreAnalyse.size() > 1) {
            final ArrayList<ScoreChartPoint> pcs = new ArrayList<>();
            pcs.add(null);
            int tempIndex = 0;
            List<ScoreChartPoint> subjectList = scoreAnalyse.get(0).points;
            for (int i = 1; i < subjectList.size() * scoreAnalyse.size(); i++) {
                if (isOdd(i)) {
                    if (tempIndex < subjectList.size()) {
                        pcs.add(subjectList.get(tempIndex));
                        tempIndex++;
                    } else {
                        pcs.add(null);
                    }
                } else {
                    pcs.add(null);
                }
            }
            if ("1".equals(scoreType) || "2".equals(scoreType) || "3".equals(scoreType)) {
                MyMarkerViewMultiRate mvLine = new MyMarkerViewMultiRate(getActivity(), R.layout.score_markerview_multi_rate, scoreType);
                mvLine.setChartView(barChart); // 设置ChartView
                barChart.setMarker(mvLine);
            } else if ("4".equals(scoreType) || "5".equals(scoreType) || "6".equals(scoreType)) {
                MyMarkerViewMulti mvLine = new MyMarkerViewMulti(getActivity(), R.layout.score_markerview_multi, scoreType);
                mvLine.setChartView(barChart); // 设置ChartView
                barChart.setMarker(mvLine);
            }
            leftAxis.setAxisMinimum(0f);
            leftAxis.setStartAtZero(true);
            barChart.notifyDataSetChanged();

            xLabels.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Blank above the axis maximum, and also blank beyond the end of pcs or on
                    // padding entries.
                    if (value > xLabels.getAxisMaximum()) {
                        return "";
                    }
                    if ((int) (value) < pcs.size()) {
                        if (pcs.get((int) (value)) != null) {
                            return pcs.get((int) (value)).subjectName;
                        }
                        return "";
                    }
                    return "";
                }
            });
            barChart.animateY(2500);
            BarData data = new BarData(dataSets);
            // Applies LargeValueFormatter to every bar set, replacing the per-set integer
            // formatters set above.
            data.setValueFormatter(new LargeValueFormatter());
            barChart.setData(data);
            // groupSpace holds the class count k here, not a spacing. The axis spans 0 to 2n+1
            // with 2n labels, which matches two units per subject: 4 subjects give 0 to 9 with 8
            // labels.
            int groupCount = scoreAnalyse.get(0).points.size();
            int groupSpace = scoreAnalyse.size();
            int groupSpaceMul = groupCount * 2;
            xLabels.setAxisMaximum(1 + groupSpaceMul);
            xLabels.setAxisMinimum(0f);
            xLabels.setLabelCount(groupSpaceMul, false);

            // The bar width makes k bars, k−1 gaps of 0.06 and the 0.12 group space add up to 2
            // units. For k=2 the width is (1.88−0.06)/2 = 0.91, and 0.91·2 + 0.06 + 0.12 = 2.0.
            // For k=3 each bar is 1.76/3 ≈ 0.5867.
            float barWidth = (1.88f - 0.06f * (groupSpace - 1)) / (float) groupSpace;
            data.setBarWidth(barWidth);
            // groupBars rewrites each entry's x from 0 onward using the bar width set just above,
            // so the width has to be set before grouping.
            data.groupBars(0f, 0.12f, 0.06f);
            barChart.setData(data);
        } else {
            // A single class uses the same null-padded pcs and 0 to n+1 axis as the line chart,
            // with bars at x = 1 to n and the per-set integer formatter kept.
            final ArrayList<ScoreChartPoint> pcs = new ArrayList<>();
            pcs.add(null);
            for (ScoreChartPoint point : scoreAnalyse.get(0).points) {
                pcs.add(point);
            }
            pcs.add(null);
            if ("1".equals(scoreType) || "2".equals(scoreType) || "3".equals(scoreType)) {
                MyMarkerViewMultiRate mvLine = new MyMarkerViewMultiRate(getActivity(), R.layout.score_markerview_multi_rate, scoreType);
                mvLine.setChartView(barChart); // 设置ChartView
                barChart.setMarker(mvLine);
            } else if ("4".equals(scoreType) || "5".equals(scoreType) || "6".equals(scoreType)) {
                MyMarkerViewMulti mvLine = new MyMarkerViewMulti(getActivity(), R.layout.score_markerview_multi, scoreType);
                mvLine.setChartView(barChart); // 设置ChartView
                barChart.setMarker(mvLine);
            }
            xLabels.setLabelCount(scoreAnalyse.get(0).points.size() + 1);
            xLabels.setAxisMinimum(0f);
            xLabels.setAxisMaximum(scoreAnalyse.get(0).points.size() + 1);
            xLabels.setSpaceMin(1f);// X轴两端的留白，距离最小值的个数
            xLabels.setLabelRotationAngle(330f);// 这个是设置标注时的角度
            xLabels.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if (value > xLabels.getAxisMaximum()) {
                        return "";
                    }
                    if ((int) (value) < pcs.size()) {
                        if (pcs.get((int) (value)) != null) {
                            return pcs.get((int) (value)).subjectName;
                        }
                        return "";
                    }
                    return "";
                }
            });
            leftAxis.setAxisMinimum(0f);
            leftAxis.setStartAtZero(true);
            barChart.animateY(2500);
            BarData barData = new BarData(dataSets);
            barChart.setData(barData);
            barChart.invalidate();
        }
    }

    /**
     * Returns num % 2 == 1, which is true only for positive odd numbers, because a negative odd
     * num gives -1. setBarChartData passes only positive values.
     */
    public static boolean isOdd(int num) {
        return num % 2 == 1;
    }

    // 加载数据
    private void getScoreAnalysis() {
        Log.i("======== ", "加载分析数据");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // These lookups rely on the callers' guard; an index of -1 would throw here.
        maps.put("gradeId", grades.get(gradeIndex).id);
        maps.put("examId", batchs.get(batchIndex).id);

        // 日志中不输出token
        Map<String, String> logMaps = new HashMap<String, String>(maps);
        logMaps.remove("token");
        Log.i("========= ", new Gson().toJson(logMaps));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_CHART_SCHOOL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model m) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty rst clears every panel instead of leaving the
                        // previous selection's charts on screen.
                        if (m.rst == null || m.rst.size() <= 0) {
                            clearChart();
                        } else {
                            try {
                                // colors is rebuilt only here, with one color per class of the
                                // average list, before the other metrics reuse it by position.
                                colors.clear();
                                scoreAverageAnalyses.clear();
                                if (m.rst.get(0).averageList != null && m.rst.get(0).averageList.size() > 0) {
                                    for (ScorePointGroup averageList : m.rst.get(0).averageList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = averageList.className;
                                        // Each color component is Math.random()·255 truncated, so
                                        // it falls between 0 and 254. The class colors therefore
                                        // change on every load.
                                        colors.add(Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255))); // 设置颜色
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild subjectList : averageList.subjectList) {
                                            // avgScore is parsed and passed through
                                            // FormatUtils.getTwoValidNumber2 before it becomes the
                                            // point's value. The last two arguments, which the
                                            // rate metrics fill with divideToPercent and stuCount,
                                            // are empty here.
                                            points.add(new ScoreChartPoint(subjectList.className, subjectList.subjectName, FormatUtils.getTwoValidNumber2(Float.valueOf(subjectList.avgScore)), "", ""));
                                        }
                                        analyse.points = points;
                                        scoreAverageAnalyses.add(analyse);
                                    }
                                    Log.i("=========1 ", scoreAverageAnalyses.toString());
                                }
                                // drawChart also runs when the list is empty, which clears and
                                // hides this panel.
                                drawChart(scoreAverageAnalyses, lineChart_average, barChart_average, "4", rl_unit_average, ll_average_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=avg ", String.valueOf(ex.getMessage()));
                            }

                            try {
                                scoreMaxAnalyses.clear();
                                if (m.rst.get(0).highScoreList != null && m.rst.get(0).highScoreList.size() > 0) {
                                    for (ScorePointGroup highScoreList : m.rst.get(0).highScoreList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = highScoreList.className;
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild subjectList : highScoreList.subjectList) {
                                            // Maximum scores pass through as received, with no
                                            // parsing or formatting here.
                                            points.add(new ScoreChartPoint(subjectList.className, subjectList.subjectName, subjectList.maxScore, "", ""));
                                        }
                                        analyse.points = points;
                                        scoreMaxAnalyses.add(analyse);
                                    }
                                    Log.i("=========2 ", scoreMaxAnalyses.toString());
                                }
                                drawChart(scoreMaxAnalyses, lineChart_max, barChart_max, "5", rl_unit_max, ll_max_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=max ", String.valueOf(ex.getMessage()));
                            }

                            try {
                                scoreMinAnalyses.clear();
                                if (m.rst.get(0).lowestScoreList != null && m.rst.get(0).lowestScoreList.size() > 0) {
                                    for (ScorePointGroup lowestScoreList : m.rst.get(0).lowestScoreList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = lowestScoreList.className;
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild subjectList : lowestScoreList.subjectList) {
                                            // Minimum scores also pass through as received.
                                            points.add(new ScoreChartPoint(subjectList.className, subjectList.subjectName, subjectList.minScore, "", ""));
                                        }
                                        analyse.points = points;
                                        scoreMinAnalyses.add(analyse);
                                    }
                                    Log.i("=========3 ", scoreMinAnalyses.toString());
                                }
                                drawChart(scoreMinAnalyses, lineChart_min, barChart_min, "6", rl_unit_min, ll_min_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=min ", String.valueOf(ex.getMessage()));
                            }

                            try {
                                scoreExcellentRateAnalyses.clear();
                                if (m.rst.get(0).outstandingList != null && m.rst.get(0).outstandingList.size() > 0) {
                                    for (ScorePointGroup outstandingList : m.rst.get(0).outstandingList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = outstandingList.className;
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild subjectList : outstandingList.subjectList) {
                                            // Rate points carry the count, the percentage from
                                            // divideToPercent and the student count. A null or
                                            // non-numeric count or total throws inside
                                            // divideToPercent, and the rest of this metric is
                                            // skipped.
                                            points.add(new ScoreChartPoint(subjectList.className, subjectList.subjectName, subjectList.outstandingCount, divideToPercent(subjectList.outstandingCount, subjectList.stuCount), subjectList.stuCount));
                                        }
                                        analyse.points = points;
                                        scoreExcellentRateAnalyses.add(analyse);
                                    }
                                }
                                drawChart(scoreExcellentRateAnalyses, lineChart_excellent_rate, barChart_excellent_rate, "1", rl_unit_excellent_rate, ll_excellent_rate_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=outs ", String.valueOf(ex.getMessage()));
                            }

                            try {
                                scorePassRateAnalyses.clear();
                                if (m.rst.get(0).passList != null && m.rst.get(0).passList.size() > 0) {
                                    for (ScorePointGroup passList : m.rst.get(0).passList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = passList.className;
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild subjectList : passList.subjectList) {
                                            // Same structure as the excellent metric, built from
                                            // passCount.
                                            points.add(new ScoreChartPoint(subjectList.className, subjectList.subjectName, subjectList.passCount, divideToPercent(subjectList.passCount, subjectList.stuCount), subjectList.stuCount));
                                        }
                                        analyse.points = points;
                                        scorePassRateAnalyses.add(analyse);
                                    }
                                }
                                drawChart(scorePassRateAnalyses, lineChart_pass_rate, barChart_pass_rate, "2", rl_unit_pass_rate, ll_pass_rate_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=pass ", String.valueOf(ex.getMessage()));
                            }

                            try {
                                scoreUnPassRateAnalyses.clear();
                                if (m.rst.get(0).failureList != null && m.rst.get(0).failureList.size() > 0) {
                                    for (ScorePointGroup failureList : m.rst.get(0).failureList) {
                                        ScoreAnalyse analyse = new ScoreAnalyse();
                                        analyse.className = failureList.className;
                                        List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                        for (ScorePointChild failureCount : failureList.subjectList) {
                                            // Same structure again, built from failureCount; the
                                            // loop variable holds a whole subject entry, not a
                                            // count.
                                            points.add(new ScoreChartPoint(failureCount.className, failureCount.subjectName, failureCount.failureCount, divideToPercent(failureCount.failureCount, failureCount.stuCount), failureCount.stuCount));
                                        }
                                        analyse.points = points;
                                        scoreUnPassRateAnalyses.add(analyse);
                                    }
                                }
                                drawChart(scoreUnPassRateAnalyses, lineChart_unpass_rate, barChart_unpass_rate, "3", rl_unit_unpass_rate, ll_unpass_rate_chart);
                            } catch (Exception ex) {
                                Log.i("=======ex=fail ", String.valueOf(ex.getMessage()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
                // The activity is read once and reused inside the runnable. On failure, all panels
                // are emptied and a toast is shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearChart();
                        Toast.makeText(activity, "加载分析数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Draws one metric panel. If the list has data, both charts are rebuilt and the unit header
     * and container are shown. If the list is empty, both charts are cleared so their no-data text
     * shows, and the header and container are hidden.
     */
    private void drawChart(List<ScoreAnalyse> scoreAnalyse, LineChart lineChart, BarChart barChart, String scoreType, RelativeLayout rlUnit, LinearLayout llLineBar) {
        if (scoreAnalyse.size() != 0) {
            setLineChartData(lineChart, scoreAnalyse, scoreType);
            setBarChartData(barChart, scoreAnalyse, scoreType);
            rlUnit.setVisibility(View.VISIBLE);
            llLineBar.setVisibility(View.VISIBLE);
        } else {
            // notifyDataSetChanged followed by clear drops any data left from the previous load.
            lineChart.notifyDataSetChanged();
            lineChart.clear();
            barChart.notifyDataSetChanged();
            barChart.clear();
            rlUnit.setVisibility(View.GONE);
            llLineBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns numerator/denominator as a percentage with at least two decimals, formatted for the
     * default locale. For example, "3" and "12" give 0.25, shown as 25.00% in locales that use
     * that pattern. When either value is zero it returns a plain "0" with no percent sign, which
     * also avoids dividing by zero. Double.valueOf throws on a null or non-numeric string.
     */
    private String divideToPercent(String numerator, String denominator) {
        double molecular = Double.valueOf(numerator);
        double denominatorT = Double.valueOf(denominator);
        if (molecular == 0 || denominatorT == 0) {
            return "0";
        }
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);//设置小数点后最少两位
        return nf.format(molecular / denominatorT);
    }

    /**
     * Empties each metric list and redraws its panel, which hides all six panels. It is used when
     * batches are missing, when the response has no rows and when the request fails.
     */
    private void clearChart() {
        drawEmptyChart(scoreAverageAnalyses, lineChart_average, barChart_average, "4", rl_unit_average, ll_average_chart);
        drawEmptyChart(scoreMaxAnalyses, lineChart_max, barChart_max, "5", rl_unit_max, ll_max_chart);
        drawEmptyChart(scoreMinAnalyses, lineChart_min, barChart_min, "6", rl_unit_min, ll_min_chart);
        drawEmptyChart(scoreExcellentRateAnalyses, lineChart_excellent_rate, barChart_excellent_rate, "1", rl_unit_excellent_rate, ll_excellent_rate_chart);
        drawEmptyChart(scorePassRateAnalyses, lineChart_pass_rate, barChart_pass_rate, "2", rl_unit_pass_rate, ll_pass_rate_chart);
        drawEmptyChart(scoreUnPassRateAnalyses, lineChart_unpass_rate, barChart_unpass_rate, "3", rl_unit_unpass_rate, ll_unpass_rate_chart);
    }

    /**
     * The list is cleared first, so drawChart always takes its empty branch.
     */
    private void drawEmptyChart(List<ScoreAnalyse> scoreAnalyse, LineChart lineChart, BarChart barChart, String scoreType, RelativeLayout rlUnit, LinearLayout llLineBar) {
        scoreAnalyse.clear();
        drawChart(scoreAnalyse, lineChart, barChart, scoreType, rlUnit, llLineBar);
    }
}
