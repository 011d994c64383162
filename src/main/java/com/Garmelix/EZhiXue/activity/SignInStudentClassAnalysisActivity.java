/*
 * Shows one class's daily attendance analysis as a line chart and a grid table. The class comes
 * from the launching intent. The server is queried with the saved token and the class ids. The
 * response holds one row per date, each with a count per attendance state, and the callback pivots
 * it into one series per state, which both views then share. initView has to run before initData,
 * because initData and the network callback use the chart, title, list and adapter that initView
 * looks up.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInChartGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.SignInAnalyse;
import com.Garmelix.EZhiXue.bean.SignInChartPoint;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.MyMarkerViewSignIn;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤日分析
 */
public class SignInStudentClassAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;//标题栏返回键

    private GradeClass gradeClass;//班级

    private TextView tv_title;//标题

    //日考勤
    private List<SignInAnalyse> signInAnalyses = new ArrayList<>();
    /**
     * One entry per attendance state, each holding that state's points in date order; these same
     * objects become the table rows after the date header row.
     */
    private List<SignInAnalyse> signInAnalysesChart = new ArrayList<>();//只用于display 图
    /**
     * Bound to the signInAnalyses list instance at creation; new rows reach it later through
     * setDatas.
     */
    private SignInChartGroupAdapter adapter;
    private NoScrollRecyclerView rv_signIn;
    private LineChart lineChart_signIn;
    /**
     * Holds the chart's unit label; it is shown only after a non-empty chart is drawn and hidden
     * when there is no data.
     */
    private RelativeLayout rl_unit_signIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudentclassanalysis);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // The extra may be absent, so the title is set only when a class was passed in.
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "日考勤分析");
        }
        // The chart is configured before the request is sent, so an empty chart shows the no-data
        // text until the response arrives.
        initLineChartSetting(lineChart_signIn);
        getAnalysisData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        tv_title = (TextView) findViewById(R.id.titleName);

        lineChart_signIn = (LineChart) findViewById(R.id.chart_line_signIn);
        rl_unit_signIn = (RelativeLayout) findViewById(R.id.rl_unit_signIn);
        rv_signIn = (NoScrollRecyclerView) findViewById(R.id.rv_signIn);
        // Nested scrolling is turned off on the embedded list.
        rv_signIn.setHasFixedSize(true);
        rv_signIn.setNestedScrollingEnabled(false);
        adapter = new SignInChartGroupAdapter(this, signInAnalyses);
        rv_signIn.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar back layout is registered here, so no other view reaches this switch.
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    private void initLineChartSetting(LineChart lineChart) {
        // Selecting a value does nothing here; clearing the selection is only logged.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });
        // no description text
        lineChart.getDescription().setEnabled(false);
        // no Data Text
        lineChart.setNoDataText("暂无数据");

        lineChart.setDrawGridBackground(false);

        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(true);
        // Touch stays enabled while dragging and scaling are off, so a touch can still highlight
        // an entry for the marker without moving the chart.
        lineChart.setPinchZoom(false); //若设置为true，则图表缩放时X和Y轴同时进行，否则互相独立
        lineChart.setDragEnabled(false); //能否拖动
        lineChart.setScaleEnabled(false); // 能否缩放
        lineChart.setHighlightPerDragEnabled(true);

        // The legend draws one line sample per dataset, labelled with the state name, below the
        // chart on the left.
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(10);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        //动画显示
        lineChart.animateX(2500);
    }

    /**
     * 班级的考勤分析各种状态每天的数量
     */
    private void getAnalysisData() {
        Log.i("======== ", "加载分析数据");
        Map<String, String> params = new HashMap<>();
        // The token is read from shared preferences and sent with the grade and class ids as
        // request parameters.
        params.put("token", SpUtils.readStringValue(SignInStudentClassAnalysisActivity.this, "token"));
        params.put("gradeId", gradeClass.grade_id);
        params.put("classId", gradeClass.class_id);
        Log.i("=======map ", new Gson().toJson(params));
        XutilsHttp.get(SignInStudentClassAnalysisActivity.this, GlobalUrl.SIGNIN_ANALYSIS_URL, params, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model result) {
                // The callback touches views, so all handling is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requires at least one date whose state list is non-empty; the first
                        // date's states define how many series are built.
                        if (result.rst != null && result.rst.size() != 0 && result.rst.get(0).countList.size() != 0) {
                            try {
                                //获取图表数据
                                signInAnalysesChart.clear();

                                // Pivot: j walks the states of the first date and i walks the
                                // dates. With 3 dates of 4 states each this builds 4 series of 3
                                // points, so every date must list the same states in the same
                                // order.
                                for (int j = 0; j < result.rst.get(0).countList.size(); j++) {
                                    SignInAnalyse analyse = new SignInAnalyse();
                                    analyse.signInStatus = result.rst.get(0).countList.get(j).state;

                                    List<SignInChartPoint> chartPoints = new ArrayList<>();
                                    for (int i = 0; i < result.rst.size(); i++) {
                                        // Arguments are state, date, count and attStatus; the
                                        // count is truncated to an integer and kept as text, so
                                        // 3.0 becomes "3".
                                        chartPoints.add(new SignInChartPoint(
                                                result.rst.get(i).countList.get(j).state,
                                                result.rst.get(i).date,
                                                "" + Double.valueOf(result.rst.get(i).countList.get(j).count).intValue(),
                                                result.rst.get(i).countList.get(j).attStatus));
                                    }
                                    analyse.points = chartPoints;
                                    signInAnalysesChart.add(analyse);
                                }
                                drawChart(signInAnalysesChart, lineChart_signIn, rl_unit_signIn);
                            } catch (Exception ex) {
                                Log.i("=======ex=avg ", String.valueOf(ex.getMessage()));
                                return;
                            }

                            //加载分析日数据
                            signInAnalyses.clear();
                            // The header row is labelled 日期 ("date") and puts each date into the
                            // count slot, so the adapter shows dates where the other rows show
                            // counts.
                            SignInAnalyse analyse = new SignInAnalyse();
                            analyse.signInStatus = "日期";

                            List<SignInChartPoint> chartPoints = new ArrayList<>();
                            // Dates are taken from the first series, which has one point per
                            // response row.
                            for (SignInChartPoint point : signInAnalysesChart.get(0).points) {
                                chartPoints.add(new SignInChartPoint("", "", point.date, ""));
                            }
                            analyse.points = chartPoints;
                            signInAnalyses.add(analyse);
                            // Rows after the header are the chart series objects themselves, not
                            // copies.
                            for (SignInAnalyse signInAnalyse : signInAnalysesChart) {
                                signInAnalyses.add(signInAnalyse);
                            }

                            //加载分析日数据为不滚动
                            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(SignInStudentClassAnalysisActivity.this, signInAnalyses.size());
                            // The span count equals the row count, e.g. 4 states give 5 including
                            // the header.
                            rv_signIn.setLayoutManager(layoutManager);
                            adapter.setDatas(signInAnalyses);
                        } else {
                            // An empty response clears the chart and hides the unit label but
                            // leaves the table unchanged.
                            lineChart_signIn.notifyDataSetChanged();
                            lineChart_signIn.clear();
                            rl_unit_signIn.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast is shown; the chart and table keep their
                        // previous contents.
                        Toast.makeText(SignInStudentClassAnalysisActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 显示图表
     *
     * @param datas
     * @param lineChart
     * @param rl_unit_signIn
     */
    private void drawChart(List<SignInAnalyse> datas, LineChart lineChart, RelativeLayout rl_unit_signIn) {
        // A non-empty series list is drawn and the unit label shown; an empty list clears the
        // chart and hides the label.
        if (datas.size() != 0) {
            setLineChartData(lineChart, datas);
            rl_unit_signIn.setVisibility(View.VISIBLE);
        } else {
            lineChart.notifyDataSetChanged();
            lineChart.clear();
            rl_unit_signIn.setVisibility(View.GONE);
        }
    }


    /**
     * 设置折线图数据
     *
     * @param chart 折线图对象
     * @param lines 线上的点
     */
    private void setLineChartData(final LineChart chart, List<SignInAnalyse> lines) {
        // Previous data and highlight tracking are dropped before the chart is rebuilt.
        chart.clear();
        chart.resetTracking();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        // The left axis starts at zero whatever the smallest count is.
        leftAxis.setAxisMinimum(0);
        leftAxis.setStartAtZero(true);

        chart.getAxisRight().setEnabled(false);

        final XAxis xAxis = chart.getXAxis();
        xAxis.removeAllLimitLines();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);

        // one slot per point plus an empty slot at each end
        int xAxisCount = lines.get(0).points.size() + 1;
        xAxis.setLabelCount(xAxisCount);//标签个数
        xAxis.setAxisMinimum(0);

        // With 5 points, xAxisCount is 6, so the axis runs from 0 to 6 and the points sit at x = 1
        // to 5.
        xAxis.setAxisMaximum(xAxisCount);
        xAxis.setSpaceMin(1);
        xAxis.setLabelRotationAngle(330);//顺时针规定角度显示

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int j = 0; j < lines.size(); j++) {
            ArrayList<Entry> vals = new ArrayList<>();
            for (int i = 0; i < lines.get(j).points.size(); i++) {
                // x is shifted by one so it lines up with the index into pcs below; the count text
                // is parsed as a float here.
                Entry entry = new Entry(i + 1, Float.valueOf(lines.get(j).points.get(i).count));
                // The source point is attached to the entry.
                entry.setData(lines.get(j).points.get(i));
                vals.add(entry);
            }

            LineDataSet d = new LineDataSet(vals, lines.get(j).signInStatus);
            d.setLineWidth(2.5f);
            d.setCircleRadius(5f);
            d.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            // A new random colour is picked per series on every redraw; line and circles share it,
            // so the legend colour matches.
            int color = Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
            d.setColor(color);
            d.setCircleColor(color);
            dataSets.add(d);
        }
        // pcs is indexed by x value: slot 0 and the last slot are null padding and points fill
        // 1..n, so 5 points give 7 slots covering axis values 0 to 6.
        final ArrayList<SignInChartPoint> pcs = new ArrayList<>();
        pcs.add(null);
        for (SignInChartPoint point : lines.get(0).points) {
            pcs.add(point);
        }
        pcs.add(null);
        // The marker uses a dedicated layout and is tied to this chart before it is set.
        MyMarkerViewSignIn mv = new MyMarkerViewSignIn(SignInStudentClassAnalysisActivity.this, R.layout.signin_markerview_multi);
        // Set the marker to the chart
        mv.setChartView(chart);
        chart.setMarker(mv);

        chart.notifyDataSetChanged();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values past the axis maximum get no label.
                if (value > xAxis.getAxisMaximum()) {
                    return "";
                }
                // The value is truncated to an index, so x = 3 shows the third point's date and
                // the padding slots show nothing.
                if (pcs.get((int) value) != null) {
                    return pcs.get((int) value).date;
                } else {
                    return "";
                }
            }
        });
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                // Only whole values are labelled, so 2.0 shows "2" and 2.5 shows an empty label.
                if (Math.abs(value - i) == 0) {
                    return i + "";
                }
                return "";
            }
        });

        chart.animateX(2500);
        // One line per state goes into a single LineData; invalidate then redraws with the new
        // data.
        LineData data = new LineData(dataSets);
        // set data
        chart.setData(data);
        chart.invalidate();
    }

}
