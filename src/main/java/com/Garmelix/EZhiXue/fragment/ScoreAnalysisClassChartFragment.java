/*
 * Shows one class's exam results as a grouped bar chart and a table, split by score section and
 * subject, filtered by school year and exam batch through a two-tab drop-down menu. onCreateView
 * inflates the layout once and runs initView and then initData, which builds the menu popups and
 * the chart area and starts getSchoolYearList. That request picks the semester flagged "0" and
 * calls getBatchList with isFirst true; getBatchList selects the first batch and calls
 * getScoreAnalysis, which turns the response into ScoreAnalyse lists for setBarChartData and the
 * table adapter. The lists and the two selection indexes are shared by the menu listeners and the
 * network callbacks, and each callback drops its response if the fragment has no activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAndSureAdapter;
import com.Garmelix.EZhiXue.adapter.ScoreClassChartGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreAnalyse;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.bean.ScorePointChild;
import com.Garmelix.EZhiXue.bean.ScorePointGroup;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.MyMarkerViewClassAnalyse;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreAnalysisClassChartFragment extends BaseFragment {

    /**
     * Root view cached across onCreateView calls, so inflation, menu setup and the first data load
     * happen only once per fragment instance.
     */
    private View view;

    /**
     * Read from the "type" argument in onCreateView.
     */
    private String type;
    /**
     * Supplies gradeId and class_id for the analysis request, so it must be present in the
     * arguments before getScoreAnalysis runs.
     */
    private GradeClass gradeClass;

    /**
     * Looked up in initView, which must run before initData because initData configures this menu.
     */
    private DropDownMenu mDropDownMenu;

    /**
     * Tab titles in display order; index 0 is the school year tab and index 1 the batch tab,
     * matching handTabClick and the order of popupViews.
     */
    private String headers[] = {"学年", "考试批次"};
    /**
     * Popup contents added in the same order as headers, school year list first and batch panel
     * second.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Backing list for the school year popup; cleared and refilled on each semester response.
     */
    private List<DDMItem> schoolYears = new ArrayList<>();
    /**
     * Backing list for the batch popup; cleared and refilled on each batch response or failure.
     */
    private List<DDMItem> batchs = new ArrayList<>();

    private ListDropDownAdapter schoolYearAdapter;
    private ListDropDownAndSureAdapter batchAdapter;
    /**
     * Position of the chosen batch in batchs; -1 means none. Tapping a row only updates it, and
     * the OK button acts on it.
     */
    private int batchIndex = 0;
    /**
     * Position of the chosen school year in schoolYears; -1 until a semester is picked, either by
     * the user or by the current-semester match.
     */
    private int schoolYearIndex = -1;


    // 图表
    private BarChart barChart_scoreSection;// 成绩段统计柱状图


    private RelativeLayout rl_unit_scoreSection;// 柱状图单位
    private NoScrollRecyclerView rv_scoreSection;// 成绩段统计-科目列表

    /**
     * One entry per score section, in the order the buckets are read in getScoreAnalysis; each
     * entry becomes one bar data set.
     */
    private List<ScoreAnalyse> scoreAnalyseCharts = new ArrayList<>();
    /**
     * Table rows: a "科目" header row of subject names followed by every entry of
     * scoreAnalyseCharts; shared with the adapter.
     */
    private List<ScoreAnalyse> scoreAnalyses = new ArrayList<>();

    private ScoreClassChartGroupAdapter adapter;

    /**
     * Stores type and gradeClass under the keys "type" and "gradeClass", which onCreateView reads
     * back.
     */
    public static ScoreAnalysisClassChartFragment newInstance(String type, GradeClass gradeClass) {
        ScoreAnalysisClassChartFragment fragment = new ScoreAnalysisClassChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("gradeClass", gradeClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and loads; later calls return the same view with its
        // current data and selections.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scoreanalysisclasschart, null);
            type = getArguments().getString("type");
            gradeClass = getArguments().getParcelable("gradeClass");

            // initView must come first because initData calls methods on mDropDownMenu.
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {

    }

    /**
     * Builds the school year list popup, the batch list with its OK button, and the content area
     * holding the chart and table, then wires them into the menu and starts the semester request.
     */
    private void initData() {
        //init schoolyear
        final ListView schoolYearView = new ListView(getActivity());
        schoolYearAdapter = new ListDropDownAdapter(getActivity(), schoolYears);
        schoolYearView.setDividerHeight(0);
        schoolYearView.setAdapter(schoolYearAdapter);
        //init batch Menu
        View batchView = getActivity().getLayoutInflater().inflate(R.layout.list_dropdown_custom_layout, null);
        MaxHeightListView constellation = (MaxHeightListView) ButterKnife.findById(batchView, R.id.constellation);
        // Caps the batch list at 200dp, converted to pixels for the device density, so a long
        // batch list scrolls inside the popup.
        constellation.setListViewHeight(DensityUtils.dip2px(getActivity(), 200));
        batchAdapter = new ListDropDownAndSureAdapter(getActivity(), batchs);
        constellation.setAdapter(batchAdapter);
        ButterKnife.findById(batchView, R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming writes the last tapped batch into the tab title and closes the menu;
                // the analysis reloads only when both a school year and a batch are selected.
                mDropDownMenu.setTabText(batchs.get(batchIndex).name);
                mDropDownMenu.closeMenu();
                if (schoolYears.size() > 0 && schoolYearIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                    getScoreAnalysis();
                }
            }
        });
        //init popupViews
        popupViews.add(schoolYearView);
        popupViews.add(batchView);

        schoolYearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a school year marks it, shows it in the tab and reloads batches with
                // isFirst true, so the first batch of the new year is selected and its analysis
                // loaded without opening the batch menu.
                schoolYearAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(schoolYears.get(position).name);
                mDropDownMenu.closeMenu();
                schoolYearIndex = position;
                if (schoolYears.size() > 0 && schoolYearIndex != -1) {
                    getBatchList(mDropDownMenu.getTab(getActivity(), 2), 2, true);
                }
            }
        });
        constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a batch only marks it and records the position; nothing loads until the
                // OK button is pressed.
                batchAdapter.setCheckItem(position);
                batchIndex = position;
            }
        });

        //init mainContent
        View lineView = getActivity().getLayoutInflater().inflate(R.layout.scorechart_dropdownmenu_contain_class, null);
        // 成绩段
        barChart_scoreSection = (BarChart) lineView.findViewById(R.id.bar_line_scoreSection);
        rl_unit_scoreSection = (RelativeLayout) lineView.findViewById(R.id.rl_unit_scoreSection);
        rv_scoreSection = (NoScrollRecyclerView) lineView.findViewById(R.id.rv_scoreSection);
        // The table sits inside the scrolling content, so nested scrolling is turned off and its
        // size is fixed.
        rv_scoreSection.setHasFixedSize(true);
        rv_scoreSection.setNestedScrollingEnabled(false);
        // The adapter receives the same scoreAnalyses list that getScoreAnalysis clears and
        // refills.
        adapter = new ScoreClassChartGroupAdapter(getActivity(), scoreAnalyses);
        rv_scoreSection.setAdapter(adapter);

        //init dropdownview
        mDropDownMenu.setDropDownMenu(getActivity(), Arrays.asList(headers), popupViews, lineView);
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View view, int position, String title) {
                Log.i("======= ", position + " " + title);
                // The clicked tab position is routed to the matching popup handler.
                handTabClick(view, position);
            }
        });
        //init data
        getSchoolYearList(0);

        // 初始化柱状图
        initBarChartSetting(barChart_scoreSection);
    }

    /**
     * Position 0 opens the school year popup and 1 the batch popup; any other position does
     * nothing.
     */
    private void handTabClick(View view, int position) {
        switch (position) {
            case 0:
                handleSchoolYearClick(schoolYears, view);
                break;
            case 1:
                handleBatchClick(batchs, view);
                break;
        }
    }

    /**
     * Opens or closes the popup only when there are entries; with a null or empty list a toast
     * says no school year data is available.
     */
    private void handleSchoolYearClick(List<DDMItem> list, View view) {
        if (list != null && list.size() > 0) {
            mDropDownMenu.switchMenu(view);
        } else {
            Toast.makeText(getActivity(), "暂无学年数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rule for batches: an empty list, such as after a failed batch request, shows a toast
     * instead of an empty popup.
     */
    private void handleBatchClick(List<DDMItem> list, View view) {
        if (list != null && list.size() > 0) {
            mDropDownMenu.switchMenu(view);
        } else {
            Toast.makeText(getActivity(), "暂无考试批次数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View view) {
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu1);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Requests the semester list with the stored token; tabPosition is the menu tab that receives
     * the current semester's name.
     */
    private void getSchoolYearList(int tabPosition) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get(getActivity(), GlobalUrl.SEMESTER_QUERY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The response can arrive after the fragment is detached, when getActivity is
                // null, so it is ignored then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing first keeps repeated loads from duplicating entries.
                        schoolYears.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst item : model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.id = item.id;
                                // For school_year X and semester_name Y the shown name is "X学年Y".
                                ddmItem.name = item.school_year + "学年" + item.semester_name;
                                ddmItem.iscurrent_semester = item.iscurrent_semester;
                                schoolYears.add(ddmItem);
                            }
                        }
                        if (schoolYears.size() > 0) {
                            schoolYearAdapter.setDDMitems(schoolYears);
                            // Selects the first entry whose iscurrent_semester equals "0". With no
                            // match, schoolYearIndex keeps its earlier value, which the bounds
                            // check below tests before any batch request.
                            for (int i = 0; i < schoolYears.size(); i++) {
                                if ("0".equals(schoolYears.get(i).iscurrent_semester)) {
                                    mDropDownMenu.setTabText(schoolYears.get(i).name, tabPosition);
                                    schoolYearIndex = i;
                                    schoolYearAdapter.setCheckItem(i);
                                    break;
                                }
                            }
                        }
                        // The index must point into the refreshed list, because
                        // schoolYears.get(schoolYearIndex) is read when the batch request is
                        // built.
                        if (schoolYears.size() > 0 && schoolYearIndex != -1 && schoolYearIndex < schoolYears.size()) {
                            getBatchList(mDropDownMenu.getTab(getActivity(), 2), 2, true);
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
     * With isFirst true the first batch is auto-selected and the analysis loaded; with isFirst
     * false the batch popup is opened once data arrives. A call with isFirst false and no school
     * year only shows a toast.
     */
    private void getBatchList(final View view, final int tabPosition, final boolean isFirst) {
        if (!isFirst && schoolYearIndex == -1) {
            Toast.makeText(getActivity(), "请选择学年", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The batch list is keyed by the id of the selected semester, so schoolYearIndex must be a
        // valid position here.
        params.put("semester_id", schoolYears.get(schoolYearIndex).id);
        XutilsHttp.get3(getActivity(), GlobalUrl.BATCH_QUERY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old batches are dropped before refilling so the list always reflects the
                        // current semester.
                        batchs.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst item : model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.id = item.id;
                                ddmItem.name = item.exam_name;
                                batchs.add(ddmItem);
                            }
                        }
                        // With batches, the adapter is refreshed and, for a user-opened menu, the
                        // popup is shown.
                        if (batchs.size() > 0) {
                            batchAdapter.setDDMItems(batchs);
                            if (!isFirst) {
                                mDropDownMenu.switchMenu(view);
                            }
                        } else {
                            // With no batches, the tab returns to its default title and batchIndex
                            // becomes -1, so the selection guards no longer pass.
                            batchAdapter.setDDMItems(batchs);
                            mDropDownMenu.setTabText("考试批次", tabPosition);
                            batchIndex = -1;
                        }
                        // On the automatic path the first batch becomes the selection, is shown in
                        // the tab and checked in the list, and the analysis request starts.
                        if (batchs.size() > 0 && isFirst) {
                            mDropDownMenu.setTabText(batchs.get(0).name, tabPosition);
                            batchIndex = 0;
                            batchAdapter.setDDMItemCheck(batchIndex);
                            if (schoolYears.size() > 0 && schoolYearIndex != -1 && batchs.size() > 0 && batchIndex != -1) {
                                getScoreAnalysis();
                            }
                        }

                    }
                });
            }

            // A failed batch request clears the batch list and selection.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // As with a success, the failure is ignored once the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        batchs.clear();
                        batchAdapter.setDDMItems(batchs);
                        mDropDownMenu.setTabText("考试批次", tabPosition);
                        batchIndex = -1;
                    }
                });
            }
        });
    }

    /**
     * 初始化柱状图
     *
     * @param mChart
     */
    private void initBarChartSetting(BarChart mChart) {

        // Selecting a bar adds no handling here; deselecting only writes a log line.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });

        // The built-in description is hidden, and "暂无数据" is what the library draws when the chart
        // has no data.
        mChart.getDescription().setEnabled(false);
        mChart.setNoDataText("暂无数据");
        mChart.setDrawGridBackground(false);

        mChart.setDrawBorders(false);

        // Touch stays on so bars can be highlighted and the marker shown, while pinch zoom, drag
        // and scale are off so the chart stays at its fitted size.
        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setHighlightPerDragEnabled(true);

        // The legend has one line-shaped entry per data set, that is per score section, laid out
        // horizontally at the bottom left outside the plot.
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }


    /**
     * 渲染柱状图
     *
     * @param mChart
     * @param scoreAnalyseCharts
     */
    private void setBarChartData(final BarChart mChart, List<ScoreAnalyse> scoreAnalyseCharts) {
        // Clearing and resetting tracking removes the previous exam's data and touch state before
        // new sets are built. The caller ensures the list is non-empty and its first entry has
        // points.
        mChart.clear();
        mChart.resetTracking();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        // Both axes start at 0; the bar values are counts, so the y axis has no negative range.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // x
        final XAxis xAxis = mChart.getXAxis();
        xAxis.removeAllLimitLines();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 底部
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0f);
        // 360 - 30 = 330 degrees, the same turn as -30, tilting the subject labels so long names
        // fit.
        xAxis.setLabelRotationAngle(360 - 30);

        // dataset
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        // Starting x for the entries; groupBars later assigns every entry a new x, so these values
        // only set the order within a set.
        int xoffset = 1;

        for (int i = 0; i < scoreAnalyseCharts.size(); i++) {
            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            // Each section yields one bar per subject, in the order of its points; subject labels
            // are taken from the first section only.
            for (int j = 0; j < scoreAnalyseCharts.get(i).points.size(); j++) {
                float diff = 0;
                BarEntry barEntry = new BarEntry(xoffset + j, diff);// index: x轴序号位置 diff: 该柱子的值
                // The score string is parsed as a float; a value that is not numeric makes
                // Float.valueOf throw NumberFormatException.
                diff = Float.valueOf(scoreAnalyseCharts.get(i).points.get(j).score);
                barEntry.setY(diff);
                // The whole point object is attached to the entry, so code reading the entry's
                // data can get at its section and subject.
                barEntry.setData(scoreAnalyseCharts.get(i).points.get(j));
                yVals1.add(barEntry);
            }

            // The section name labels the data set and its legend entry.
            BarDataSet set = new BarDataSet(yVals1, scoreAnalyseCharts.get(i).scoreSection);
            // Each set gets a random RGB color with every channel in 0 to 254, so colors change on
            // every load.
            set.setColor(Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255)));
            dataSets.add(set);
        }
        // x数据显示
        final ArrayList<ScoreChartPoint> pcs = new ArrayList<>();

        // Slot 0 stays empty so the axis origin shows no subject name.
        pcs.add(null);

        // 第一个分布的数据
        List<ScoreChartPoint> points = scoreAnalyseCharts.get(0).points;
        int n = 0;

        // Builds one label slot per x unit. Odd slots take the next subject of the first section
        // and even slots stay null. With 3 subjects and 2 sections, j runs 1..5, giving pcs =
        // [null, s0, null, s1, null, s2].
        for (int j = 1; j < points.size() * 2; j++) {
            if (isOdd(j)) {
                if (n < points.size()) {
                    pcs.add(points.get(n));
                    n++;
                } else {
                    pcs.add(null);
                }
            } else {
                pcs.add(null);
            }
        }

        mChart.notifyDataSetChanged();

        // 为chart设置marker view
        MyMarkerViewClassAnalyse mv = new MyMarkerViewClassAnalyse(getActivity(), R.layout.score_markerview_class_analyse);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        mChart.notifyDataSetChanged();

        // Maps an axis value to a label by truncating it to an int and indexing pcs. With 3
        // subjects, pcs = [null, s0, null, s1, null, s2]: value 3 gives s1, value 2 gives "", and
        // any value past pcs or the axis maximum gives "".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value > xAxis.getAxisMaximum()) {
                    return "";
                }

                if (value < pcs.size()) {
                    if (pcs.get((int) value) != null) {
                        return pcs.get((int) value).subjectName;
                    }
                    return "";
                }
                return "";
            }

        });
        // Bars grow upward over 2500 ms.
        mChart.animateY(2500);
        BarData barData = new BarData(dataSets);
        // LargeValueFormatter shortens large numbers in the value text drawn on the bars.
        barData.setValueFormatter(new LargeValueFormatter());
        mChart.setData(barData);
        // specify the width each bar should have
        int dataNum = scoreAnalyseCharts.get(0).points.size();
        int countNum = scoreAnalyseCharts.size();

        // Two x units per subject plus one: 3 subjects give a maximum of 7, and a label count of 7
        // lets the formatter be asked about each slot.
        int set2Value = dataNum * 2 + 1;
        xAxis.setAxisMaximum(set2Value);
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(set2Value, false);

        // With 2 sections, barWidth = (1.88 - 0.06) / 2 = 0.91. Adding a 0.06 gap per bar and the
        // 0.12 group space gives a group width of 2 × (0.91 + 0.06) + 0.12 = 2.06 units, and the
        // same 2.06 comes out for any section count, so each subject's bars span about the two
        // slots per subject in pcs.
        float barWidth = (1.88f - (countNum - 1) * 0.06f) / countNum;

        barData.setBarWidth(barWidth);
        float groupSpace = 0.12f;
        float barSpace = 0.06f;
        // Lays the sets side by side from x = 0, with bar i of every set forming subject i's
        // group.
        barData.groupBars(0f, groupSpace, barSpace);// start position from

        // Setting the data again after grouping makes the chart recompute its ranges from the new
        // x positions.
        mChart.setData(barData);
    }

    /**
     * 判断是否为奇数
     *
     * @param number
     * @return
     */
    public static boolean isOdd(int number) {
        // Uses % 2 == 1, so negative odd numbers give false; the label loop only passes positive
        // values.
        if (number % 2 == 1) {
            return true;
        }
        return false;
    }

    /**
     * Loads the score distribution for the chosen class and exam. batchIndex must point into
     * batchs, which every caller checks before calling.
     */
    private void getScoreAnalysis() {
        Log.i("======== ", "加载分析数据");
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("gradeId", gradeClass.gradeId);
        params.put("classId", gradeClass.class_id);
        params.put("examId", batchs.get(batchIndex).id);
        Log.i("========= ", new Gson().toJson(params));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_CHART_CLASS,
                params,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(final Model model) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both lists are emptied first, so a response with no data leaves
                                // an empty chart and table.
                                scoreAnalyseCharts.clear();
                                scoreAnalyses.clear();
                                if (model.rst != null && model.rst.size() > 0) {

                                    ScoreAnalyse analyse = null;
                                    List<ScoreChartPoint> pointList = null;

                                    // Only the first result is read. Its five buckets are taken in
                                    // a fixed order, from moreHundredCount down to lessSixtyCount,
                                    // and each group in a bucket becomes one ScoreAnalyse; this
                                    // order sets the data set order, the legend order and the
                                    // table row order.
                                    if (model.rst.get(0).moreHundredCount != null && model.rst.get(0).moreHundredCount.size() > 0) {

                                        for (ScorePointGroup pointGroup : model.rst.get(0).moreHundredCount) {
                                            analyse = new ScoreAnalyse();
                                            analyse.scoreSection = pointGroup.scoreSection;
                                            pointList = new ArrayList<>();
                                            for (ScorePointChild child : pointGroup.subjectList) {
                                                // One point per subject in the group, tagged with
                                                // the group's section name.
                                                pointList.add(new ScoreChartPoint(pointGroup.scoreSection, child.subjectName, child.count, ""));
                                            }

                                            analyse.points = pointList;

                                            scoreAnalyseCharts.add(analyse);
                                        }

                                    }

                                    if (model.rst.get(0).lessNinetyCount != null && model.rst.get(0).lessNinetyCount.size() > 0) {

                                        for (ScorePointGroup pointGroup : model.rst.get(0).lessNinetyCount) {
                                            analyse = new ScoreAnalyse();
                                            analyse.scoreSection = pointGroup.scoreSection;
                                            pointList = new ArrayList<>();
                                            for (ScorePointChild child : pointGroup.subjectList) {
                                                pointList.add(new ScoreChartPoint(pointGroup.scoreSection, child.subjectName, child.count, ""));
                                            }

                                            analyse.points = pointList;

                                            scoreAnalyseCharts.add(analyse);
                                        }

                                    }

                                    if (model.rst.get(0).lessEightyCount != null && model.rst.get(0).lessEightyCount.size() > 0) {

                                        for (ScorePointGroup pointGroup : model.rst.get(0).lessEightyCount) {
                                            analyse = new ScoreAnalyse();
                                            analyse.scoreSection = pointGroup.scoreSection;
                                            pointList = new ArrayList<>();
                                            for (ScorePointChild child : pointGroup.subjectList) {
                                                pointList.add(new ScoreChartPoint(pointGroup.scoreSection, child.subjectName, child.count, ""));
                                            }

                                            analyse.points = pointList;

                                            scoreAnalyseCharts.add(analyse);
                                        }

                                    }

                                    if (model.rst.get(0).lessSeventyCount != null && model.rst.get(0).lessSeventyCount.size() > 0) {

                                        for (ScorePointGroup pointGroup : model.rst.get(0).lessSeventyCount) {
                                            analyse = new ScoreAnalyse();
                                            analyse.scoreSection = pointGroup.scoreSection;
                                            pointList = new ArrayList<>();
                                            for (ScorePointChild child : pointGroup.subjectList) {
                                                pointList.add(new ScoreChartPoint(pointGroup.scoreSection, child.subjectName, child.count, ""));
                                            }
                                            analyse.points = pointList;
                                            scoreAnalyseCharts.add(analyse);
                                        }
                                    }

                                    if (model.rst.get(0).lessSixtyCount != null && model.rst.get(0).lessSixtyCount.size() > 0) {
                                        for (ScorePointGroup pointGroup : model.rst.get(0).lessSixtyCount) {
                                            analyse = new ScoreAnalyse();
                                            analyse.scoreSection = pointGroup.scoreSection;
                                            pointList = new ArrayList<>();
                                            for (ScorePointChild child : pointGroup.subjectList) {
                                                pointList.add(new ScoreChartPoint(pointGroup.scoreSection, child.subjectName, child.count, ""));
                                            }

                                            analyse.points = pointList;

                                            scoreAnalyseCharts.add(analyse);
                                        }
                                    }

                                    Log.i("======= ", scoreAnalyseCharts.toString());

                                    // Without sections, or when the first section has no subjects,
                                    // the chart is cleared and the unit label hidden, since the
                                    // label and axis setup need the first section's points.
                                    if (scoreAnalyseCharts.size() == 0 || scoreAnalyseCharts.get(0).points.size() == 0) {
                                        barChart_scoreSection.notifyDataSetChanged();
                                        barChart_scoreSection.clear();
                                        rl_unit_scoreSection.setVisibility(View.GONE);
                                    } else {
                                        setBarChartData(barChart_scoreSection, scoreAnalyseCharts);
                                        rl_unit_scoreSection.setVisibility(View.VISIBLE);
                                    }

                                    // The header row names each subject of the first section, so
                                    // the table's columns line up with that section's subject
                                    // order.
                                    if (scoreAnalyseCharts.size() != 0 && scoreAnalyseCharts.get(0).points.size() != 0) {
                                        analyse = new ScoreAnalyse();
                                        analyse.scoreSection = "科目";

                                        pointList = new ArrayList<>();
                                        for (ScoreChartPoint point : scoreAnalyseCharts.get(0).points) {
                                            pointList.add(new ScoreChartPoint(point.subjectName, point.subjectName, ""));
                                        }
                                        analyse.points = pointList;
                                        scoreAnalyses.add(analyse);
                                        // The section rows follow the header, so row 0 of the
                                        // table is always the subject list.
                                        scoreAnalyses.addAll(scoreAnalyseCharts);

                                    }

                                    if (scoreAnalyses.size() != 0) {

                                        // The grid's span count equals the number of rows, header
                                        // included; 2 sections give a span of 3.
                                        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), scoreAnalyses.size());
                                        rv_scoreSection.setLayoutManager(manager);
                                        adapter.setDatas(scoreAnalyses);
                                    } else {
                                        adapter.setDatas(scoreAnalyses);
                                    }
                                } else {
                                    // An empty result also clears the chart, hides the unit label
                                    // and hands the emptied list to the adapter.
                                    barChart_scoreSection.notifyDataSetChanged();
                                    barChart_scoreSection.clear();
                                    rl_unit_scoreSection.setVisibility(View.GONE);
                                    adapter.setDatas(scoreAnalyses);
                                }
                            }
                        });

                    }

                    // A failed analysis request empties the chart and table.
                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scoreAnalyseCharts.clear();
                                scoreAnalyses.clear();
                                barChart_scoreSection.notifyDataSetChanged();
                                barChart_scoreSection.clear();
                                rl_unit_scoreSection.setVisibility(View.GONE);
                                adapter.setDatas(scoreAnalyses);
                            }
                        });
                    }
                });
    }
}
