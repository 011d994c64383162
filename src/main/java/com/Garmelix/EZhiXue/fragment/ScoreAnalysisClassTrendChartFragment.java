/*
 * Shows one class's score trend for one subject across exams as a line chart, optionally narrowed
 * to one student by name. The layout is inflated once, the chart is set up, and the grade's
 * subject list is requested. When subjects arrive, the first one is selected, the drop-down menu
 * is built, and search runs. search requests the trend data and turns the rows into a single
 * series that setLineChartData draws. menuDropItems and subjectIndex are shared by the menu, the
 * search button and the text watcher, and subjectIndex must point into menuDropItems before search
 * is called, because search reads the subject name through it.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreAnalyse;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.bean.TopMenuDropItem;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.MyMarkerViewClassTrend;
import com.Garmelix.EZhiXue.widget.TopMenuDrop;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级成绩趋势分析
 */
public class ScoreAnalysisClassTrendChartFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Puts both values in the arguments bundle under the keys that onCreateView reads back.
     * gradeClass must be non-null, because initData and search read its fields without a check.
     */
    public static ScoreAnalysisClassTrendChartFragment newInstance(String type, GradeClass gradeClass) {
        ScoreAnalysisClassTrendChartFragment fragment = new ScoreAnalysisClassTrendChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("gradeClass", gradeClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cached root view, so inflating, wiring listeners and the first requests happen only on the
     * first onCreateView of this instance.
     */
    private View view;
    private String type;
    private GradeClass gradeClass;

    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private ImageView iv_subject;
    private EmojiEditText et_studentName;
    private Button btn_search;
    private TopMenuDrop topRightMenu;
    /**
     * Subjects from the subject-list response, in response order; list positions match drop-menu
     * positions and subjectIndex.
     */
    private List<TopMenuDropItem> menuDropItems = new ArrayList<>();
    /**
     * -1 until subjects arrive, then 0, then whichever menu position was tapped.
     */
    private int subjectIndex = -1;
    /**
     * Holds at most one analysis; it is cleared and rebuilt on every search response.
     */
    private List<ScoreAnalyse> scoreTrendAnalyses = new ArrayList<>();
    private LineChart chart_line_scoreTrend;

    private TextView tv_title_scoreTrend;
    private RelativeLayout rl_unit_scoreTrend;
    private ScrollView sv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scoreanalysisclasstrendchart, null);
            type = getArguments().getString("type");
            gradeClass = getArguments().getParcelable("gradeClass");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A cached view can still be attached to the container of an earlier view creation, and
        // Android throws when a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        rl_subject.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        et_studentName.addTextChangedListener(textWatcher);
    }

    /**
     * Re-runs search only when the name field becomes empty, which brings the chart back to the
     * whole class; typing a name does not search until the button is pressed. It is skipped while
     * subjectIndex is still -1.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString()) && subjectIndex != -1) {
                if (menuDropItems.get(subjectIndex) != null) {
                    search(menuDropItems.get(subjectIndex).getId());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initData() {
        // Interim title without a subject; it is replaced once the subject list has loaded.
        tv_title_scoreTrend.setText(gradeClass.grade_name + gradeClass.class_name + "成绩趋势分析");
        initLineChartSetting(chart_line_scoreTrend);
        // The subject list is keyed by the grade_id field, while search sends the gradeId field.
        getSubjectsList(gradeClass.grade_id);
    }

    private void initView(View view) {
        rl_subject = (RelativeLayout) view.findViewById(R.id.rl_subject);
        tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
        et_studentName = (EmojiEditText) view.findViewById(R.id.et_studentName);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        chart_line_scoreTrend = (LineChart) view.findViewById(R.id.chart_line_scoreTrend);
        tv_title_scoreTrend = (TextView) view.findViewById(R.id.tv_title_scoreTrend);
        rl_unit_scoreTrend = (RelativeLayout) view.findViewById(R.id.rl_unit_scoreTrend);
        sv = (ScrollView) view.findViewById(R.id.sv);
    }

    /**
     * Left empty; onCreateView calls it only on the first creation.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_subject:
                // topRightMenu is built only in the same step that fills menuDropItems, so a
                // non-empty list also means the menu exists.
                if (menuDropItems != null && menuDropItems.size() > 0) {
                    topRightMenu.showAsDropDown(rl_subject, 0, 0);
                } else {
                    Toast.makeText(getActivity(), "暂无学科", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_search:
                // A non-empty list means subjectIndex was already set to at least 0 by the subject
                // callback.
                if (menuDropItems.size() > 0) {
                    search(menuDropItems.get(subjectIndex).getId());
                } else {
                    Toast.makeText(getActivity(), "暂无学科数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * addAll copies only references, so the menu gets its own list but shares the same item
     * objects, and their isCheck flags change in both lists. The height is 44dp per item, so 3
     * subjects give 132dp.
     */
    private void initTopMenu(final List<TopMenuDropItem> menuDropItems) {
        topRightMenu = new TopMenuDrop(getActivity());
        final List<TopMenuDropItem> menuItems = new ArrayList<>();
        menuItems.addAll(menuDropItems);
        topRightMenu
                .setHeight(DensityUtil.dip2px(getActivity(), 44 * menuDropItems.size()))
                .setWidth(ScreenUtils.getScreenWidth(getActivity()))
                .addMenuList(menuItems)
                .setImageView(iv_subject)
                .setOnMenuItemClickListener(new TopMenuDrop.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Clears every check flag and then sets the tapped one, so exactly one
                        // item shows as selected when the list is passed back to the menu.
                        for (TopMenuDropItem item : menuItems) {
                            item.isCheck = false;
                        }
                        menuItems.get(position).isCheck = true;
                        topRightMenu.setMenuItems(menuItems);
                        tv_subject.setText(menuDropItems.get(position).getText());
                        // subjectIndex is updated before search because search builds its title
                        // from menuDropItems.get(subjectIndex).
                        subjectIndex = position;
                        search(menuDropItems.get(subjectIndex).getId());
                    }
                });
    }

    private void getSubjectsList(String gradeCode) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("grade_id", gradeCode);
        XutilsHttp.get(getActivity(), GlobalUrl.HOMEWORK_SUBJECT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback can arrive after the fragment has left its activity; returning then
                // avoids using a null activity.
                if (getActivity() == null) {
                    return;
                }
                // The list is cleared on the callback thread. On an empty result it stays empty,
                // the menu is never built, and a tap on the subject row shows the no-subject
                // toast. Failures are ignored, with the same effect.
                menuDropItems.clear();
                if (model.rst == null || model.rst.size() == 0) {

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < model.rst.size(); i++) {
                                // Only the first subject starts checked, which matches
                                // subjectIndex being set to 0 below.
                                if (i == 0) {
                                    menuDropItems.add(new TopMenuDropItem(model.rst.get(i).id, model.rst.get(i).subjectName, true));
                                } else {
                                    menuDropItems.add(new TopMenuDropItem(model.rst.get(i).id, model.rst.get(i).subjectName, false));
                                }
                            }
                            if (menuDropItems.size() > 0) {
                                tv_subject.setText(menuDropItems.get(0).getText());
                                subjectIndex = 0;
                                initTopMenu(menuDropItems);
                                search(menuDropItems.get(0).getId());
                                // This runs after search and sets the title form that has no
                                // student name, replacing the title search just set.
                                tv_title_scoreTrend.setText(gradeClass.grade_name + gradeClass.class_name + menuDropItems.get(0).getText() + "成绩趋势分析");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sets the title and the request from the current name field and
     * menuDropItems.get(subjectIndex), then redraws or clears the chart when the response arrives.
     */
    private void search(String subjectId) {
        Boolean isSearchByName = false;
        String studentName = "";
        studentName = et_studentName.getText().toString();
        if (TextUtils.isEmpty(studentName)) {
            isSearchByName = false;
            // The title is grade name + class name + subject + suffix, for example 初一 + 1班 + 数学
            // gives 初一1班数学成绩趋势分析. The named form below puts the student name before the subject.
            tv_title_scoreTrend.setText(gradeClass.grade_name + gradeClass.class_name + menuDropItems.get(subjectIndex).getText() + "成绩趋势分析");
        } else {
            isSearchByName = true;
            tv_title_scoreTrend.setText(gradeClass.grade_name + gradeClass.class_name + studentName + menuDropItems.get(subjectIndex).getText() + "成绩趋势分析");
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("gradeId", gradeClass.gradeId);
        map.put("classId", gradeClass.class_id);
        map.put("subjectId", subjectId);
        // The studentName parameter is sent only when the field has text; otherwise the request is
        // class-wide.
        if (isSearchByName) {
            map.put("studentName", studentName);
        }
        Log.i("========= ", new Gson().toJson(map));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_CHART_TREND_CLASS, map,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(final Model model) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each response row becomes one point with its score and exam
                                // name, kept in response order, all under the single series 总成绩.
                                scoreTrendAnalyses.clear();
                                if (model.rst != null && model.rst.size() > 0) {
                                    ScoreAnalyse analyse = new ScoreAnalyse();
                                    analyse.scoreSection = "总成绩";
                                    List<ScoreChartPoint> points = new ArrayList<ScoreChartPoint>();
                                    for (Rst rst : model.rst) {
                                        ScoreChartPoint point = new ScoreChartPoint();
                                        point.score = rst.score;
                                        point.batchName = rst.examName;
                                        points.add(point);
                                    }
                                    analyse.points = points;
                                    scoreTrendAnalyses.add(analyse);
                                }
                                // 画折线图
                                if (scoreTrendAnalyses.size() > 0 && scoreTrendAnalyses.get(0).points.size() > 0) {
                                    // Draws only when at least one point exists. Otherwise the
                                    // chart is cleared so it shows its no-data text, and the unit
                                    // row is hidden.
                                    setLineChartData(chart_line_scoreTrend, scoreTrendAnalyses);
                                    rl_unit_scoreTrend.setVisibility(View.VISIBLE);
                                } else {
                                    chart_line_scoreTrend.notifyDataSetChanged();
                                    chart_line_scoreTrend.clear();
                                    rl_unit_scoreTrend.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        // The activity is read once, so the runnable uses the same non-null
                        // reference that was checked.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chart_line_scoreTrend.clear();
                                rl_unit_scoreTrend.setVisibility(View.GONE);
                                Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Touch stays on so taps can highlight a point and show the marker. Drag, pinch and scaling
     * are off, so the whole x range stays in view.
     */
    private void initLineChartSetting(final LineChart chart) {
        OnChartValueSelectedListener listener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        };
        chart.setOnChartValueSelectedListener(listener);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setTouchEnabled(true);
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setHighlightPerDragEnabled(true);
        //去掉legend
        Legend lineChartLegend = chart.getLegend();
        lineChartLegend.setEnabled(false);
    }

    /**
     * Each drawing starts from a cleared chart, so earlier data, highlights and limit lines do not
     * carry over.
     */
    private void setLineChartData(LineChart chart, List<ScoreAnalyse> scoreTrendAnalyses) {
        chart.clear();
        chart.resetTracking();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        final XAxis xAxis = chart.getXAxis();
        xAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        // For n exams the axis runs from 0 to n+1 and the points sit at 1..n, leaving one empty
        // slot at each end. For example, 4 exams give points at x 1–4, an axis of 0–5 and 5
        // labels.
        xAxis.setLabelCount(scoreTrendAnalyses.get(0).points.size() + 1);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(scoreTrendAnalyses.get(0).points.size() + 1);
        xAxis.setSpaceMin(1);
        xAxis.setLabelRotationAngle(330f);
        List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        for (int i = 0; i < scoreTrendAnalyses.size(); i++) {
            List<Entry> yVals = new ArrayList<Entry>();
            for (int j = 0; j < scoreTrendAnalyses.get(i).points.size(); j++) {
                // x is j+1, so the first exam lands at 1 rather than on the axis edge at 0.
                yVals.add(new Entry(j + 1, Float.valueOf(scoreTrendAnalyses.get(i).points.get(j).score)));
            }
            LineDataSet set1;
            set1 = new LineDataSet(yVals, "总成绩");
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(5f);
            // A new random colour is chosen for each set on every draw, so the line colour changes
            // with each search.
            int curColor = Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
            set1.setColor(curColor);
            set1.setCircleColor(curColor);
            sets.add(set1);
        }
        // Padding with null at both ends makes each list index equal to the x value of its point.
        // For 3 exams the list is [null, p1, p2, p3, null], so the marker view and the label
        // formatter can look a point up directly by its x value.
        final ArrayList<ScoreChartPoint> markerPoints = new ArrayList<>();
//        1.首位计为null
        markerPoints.add(null);
//        2.设置中间的数值
        for (ScoreChartPoint point : scoreTrendAnalyses.get(0).points) {
            markerPoints.add(point);
        }
//        3.末位计为null
        markerPoints.add(null);

//        自定义MarkerView
        MyMarkerViewClassTrend mv = new MyMarkerViewClassTrend(getActivity(), R.layout.score_markerview_class_trend, markerPoints);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        chart.notifyDataSetChanged();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values above the axis maximum get no label. Otherwise the value is truncated to
                // an index, and the null slots at 0 and n+1 also return an empty label.
                if (value > xAxis.getAxisMaximum()) {
                    return "";
                } else if (value < markerPoints.size()) {
                    if (markerPoints.get((int) value) != null) {
                        return markerPoints.get((int) value).batchName;
                    }
                }
                return "";
            }
        });
        chart.animateX(1000);
        // set data
        LineData data = new LineData(sets);
        // setData comes after the axis, marker and formatter setup, and invalidate redraws the
        // chart with the new data.
        chart.setData(data);
        chart.invalidate();
    }
}
