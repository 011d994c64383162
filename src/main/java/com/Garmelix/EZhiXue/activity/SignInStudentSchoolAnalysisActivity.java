/*
 * Shows a daily attendance analysis: it requests per-date attendance counts from the server, turns
 * them into one series per attendance status, and shows them both as a line chart and as a grid
 * table. onCreate finds the views first, then configures the chart before starting the request,
 * then wires the back button. The response callback fills signInAnalysesChart, draws the chart
 * from it, and then builds signInAnalyses for the table. The table reuses the same series objects,
 * with a header row of dates added in front. The pivot relies on every date returning its statuses
 * in the same order and count as the first date.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInChartGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤统计初高中
 */

public class SignInStudentSchoolAnalysisActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private TextView tv_title;
    private LineChart lineChart_signIn;
    private RelativeLayout rl_unit_signIn;
    /**
     * One entry per attendance status, each holding one point per date in server order; rebuilt on
     * each successful response and shared by the chart and the table.
     */
    private List<SignInAnalyse> signInAnalysesChart = new ArrayList<>();
    /**
     * Backing list for the table adapter: a header row of dates followed by the same objects held
     * in signInAnalysesChart.
     */
    private List<SignInAnalyse> signInAnalyses = new ArrayList<>();
    private NoScrollRecyclerView rv_signIn;
    private SignInChartGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudentschoolanalysis);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("日考勤分析");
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
        rv_signIn.setHasFixedSize(true);
        rv_signIn.setNestedScrollingEnabled(false);
        // The adapter is built on the empty table list here and is handed the filled list later
        // through setDatas.
        adapter = new SignInChartGroupAdapter(SignInStudentSchoolAnalysisActivity.this, signInAnalyses);
        rv_signIn.setAdapter(adapter);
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
     * 折线图基本设置
     */

    private void initLineChartSetting(LineChart mLineChart) {
        // Selecting a value does nothing extra here; the highlighted entry is still drawn with the
        // marker set in setLineChartData.
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });

        // no description text
        mLineChart.getDescription().setEnabled(false);
        //无数据时显示
        mLineChart.setNoDataText("暂无数据");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawBorders(false);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);

        // enable scaling and dragging
        mLineChart.setPinchZoom(false);
        // Dragging and scaling are off, so the chart always shows the full axis range, but touch
        // stays on so that taps still highlight points.
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);

        mLineChart.setHighlightPerDragEnabled(true);

        //设置图例
        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(10f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);


        // Animates the chart once at setup; setLineChartData runs the animation again when data
        // arrives.
        mLineChart.animateX(2500);
    }

    private void getAnalysisData() {
        Log.i("======== ", "加载分析数据");
        Map<String, String> map = new HashMap<>();
        // The only request parameter is the stored token.
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(SignInStudentSchoolAnalysisActivity.this, GlobalUrl.SIGNIN_ANALYSIS_URL, map, new XutilsHttp.XCallBack() {


            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the chart and hides the unit label when there is no date, or when
                        // the first date has no statuses; the table is left unchanged in that
                        // case.
                        if (model.rst == null || model.rst.size() == 0 || model.rst.get(0).countList.size() == 0) {

                            lineChart_signIn.notifyDataSetChanged();
                            lineChart_signIn.clear();
                            rl_unit_signIn.setVisibility(View.GONE);
                            return;
                        }
                        try {
                            signInAnalysesChart.clear();
                            // Pivots date-major data into status-major series: with 3 dates and 2
                            // statuses, size is 2, the outer loop makes 2 series and the inner
                            // loop adds 3 points to each, taking column i from every date.
                            int size = model.rst.get(0).countList.size();
                            for (int i = 0; i < size; i++) {
                                SignInAnalyse signInAnalyse = new SignInAnalyse();
                                signInAnalyse.signInStatus = model.rst.get(0).countList.get(i).state;
                                List<SignInChartPoint> signInChartPoints = new ArrayList<>();
                                for (int j = 0; j < model.rst.size(); j++) {
                                    // The count is converted with Double.valueOf and truncated
                                    // with intValue, so a count of 3.7 is stored as "3"; a date
                                    // with fewer statuses than the first date throws and lands in
                                    // the catch below.
                                    SignInChartPoint signInChartPoint = new SignInChartPoint(model.rst.get(j).countList.get(i).state,
                                            model.rst.get(j).date, String.valueOf(Double.valueOf(model.rst.get(j).countList.get(i).count).intValue())
                                            , model.rst.get(j).countList.get(i).attStatus);
                                    signInChartPoints.add(signInChartPoint);
                                }
                                signInAnalyse.points = signInChartPoints;
                                signInAnalysesChart.add(signInAnalyse);
                            }

                            drawChart(signInAnalysesChart, lineChart_signIn, rl_unit_signIn);
                        } catch (Exception ex) {
                            // On a parse failure this returns before the table is rebuilt, so the
                            // table keeps whatever it showed before.
                            Log.i("=======ex=avg ", String.valueOf(ex.getMessage()));
                            return;
                        }


                        //绘制表格
                        signInAnalyses.clear();
                        //表头
                        SignInAnalyse tableTitle = new SignInAnalyse();
                        tableTitle.signInStatus = "日期";
                        //表头日期
                        List<SignInChartPoint> signInChartPointsInit = new ArrayList<>();
                        // The header takes its dates from the first series, which has the same
                        // dates in the same order as every other series.
                        List<SignInChartPoint> x_points = signInAnalysesChart.get(0).points;
                        for (SignInChartPoint signInChartPoint : x_points) {
                            // Header cells carry only the date; the status, count and attStatus
                            // slots are left empty.
                            SignInChartPoint signInChartPoint1 = new SignInChartPoint("", "", signInChartPoint.date, "");
                            signInChartPointsInit.add(signInChartPoint1);
                        }
                        tableTitle.points = signInChartPointsInit;
                        signInAnalyses.add(tableTitle);

                        for (SignInAnalyse signInAnalyse : signInAnalysesChart) {
                            signInAnalyses.add(signInAnalyse);
                        }

                        // The grid span equals the row count, the header plus one per status, so 2
                        // statuses give a span of 3.
                        FullyGridLayoutManager manager = new FullyGridLayoutManager(SignInStudentSchoolAnalysisActivity.this, signInAnalyses.size());
                        rv_signIn.setLayoutManager(manager);
                        adapter.setDatas(signInAnalyses);
                    }
                });
            }

            // A failed request leaves the chart and table as they were.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void drawChart(List<SignInAnalyse> signInAnalyses, LineChart mLineChart, RelativeLayout rl_unit) {
        // An empty list clears the chart and hides the unit label; otherwise the chart is drawn
        // and the label is shown.
        if (signInAnalyses.size() == 0) {
            mLineChart.notifyDataSetChanged();
            mLineChart.clear();
            rl_unit.setVisibility(View.GONE);
            return;
        }

        setLineChartData(mLineChart, signInAnalyses);
        rl_unit.setVisibility(View.VISIBLE);
    }

    private void setLineChartData(LineChart mLineChart, List<SignInAnalyse> signInAnalyses) {
        //刷新
        mLineChart.clear();
        // Clears old data and touch tracking so that a reload does not keep highlights from the
        // previous data set.
        mLineChart.resetTracking();

        //Y轴
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        //y轴的最小值可以设置
        yAxis.setAxisMinimum(0f);
        // The Y axis is pinned to start at zero, so with all counts at zero the lines lie flat on
        // the axis.
        yAxis.setSpaceMin(1f);
        yAxis.setStartAtZero(true);

        //是否显示右侧的Y轴
        mLineChart.getAxisRight().setEnabled(false);

        //X轴
        final XAxis xAxis = mLineChart.getXAxis();
        xAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        // The X axis spans 0 to n+1 for n dates, and the points sit at x = 1..n, leaving an empty
        // slot at each end; with 3 dates the axis runs 0 to 4 with 4 labels.
        xAxis.setLabelCount(signInAnalyses.get(0).points.size() + 1);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(signInAnalyses.get(0).points.size() + 1);
        xAxis.setSpaceMin(1f);
        //设置label的旋转角度
        xAxis.setLabelRotationAngle(330f);

        //构建数据列表
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int j = 0; j < signInAnalyses.size(); j++) {
            ArrayList<Entry> values = new ArrayList<>();
            int size = signInAnalyses.get(j).points.size();
            for (int i = 0; i < size; i++) {
                // x is i+1 to match the padded axis; y parses the count string built in the
                // response handler.
                Entry entry = new Entry(i + 1, Float.valueOf(signInAnalyses.get(j).points.get(i).count));
                // Attaches the source point to the entry as its data object.
                entry.setData(signInAnalyses.get(j).points.get(i));
                values.add(entry);
            }

            LineDataSet lineDataSet = new LineDataSet(values, signInAnalyses.get(j).signInStatus);

            //设置线宽
            lineDataSet.setLineWidth(2.5f);
            //设置圆点大小
            lineDataSet.setCircleRadius(5f);
            //模式
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);


            //设置颜色
            int red = (int) (Math.random() * 255);
            int green = (int) (Math.random() * 255);
            int blue = (int) (Math.random() * 255);

            int color = Color.rgb(red, green, blue);
            lineDataSet.setColor(color);
            lineDataSet.setCircleColor(color);
            dataSets.add(lineDataSet);
        }


        //构建一个列保存数据列表的所有点
        final ArrayList<SignInChartPoint> pcs = new ArrayList<>();
        // Pads the date lookup with null at both ends so that an axis value is used directly as an
        // index: with 3 dates pcs is [null, d1, d2, d3, null], and value 2 gives d2.
        pcs.add(null);
        for (SignInChartPoint pc : signInAnalyses.get(0).points) {
            pcs.add(pc);
        }
        pcs.add(null);
        //设置markview
        MyMarkerViewSignIn mv = new MyMarkerViewSignIn(this, R.layout.signin_markerview_multi);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv);
        mLineChart.notifyDataSetChanged();
        //自定义的valueformmater：
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values beyond the axis maximum would index past the end of pcs, so they get an
                // empty label; the null padding at 0 and n+1 also gives an empty label.
                if (value > xAxis.getAxisMaximum()) {
                    return "";
                }

                if (pcs.get((int) value) != null) {
                    String date = pcs.get((int) value).date;
                    return date;
                }
                return "";
            }
        });
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                // Only whole-number Y values get labels, so a tick at 2.5 is blank and counts
                // always read as integers.
                if (Math.abs(value - i) == 0) {
                    return i + "";
                }

                return "";
            }
        });

        mLineChart.animateX(2500);
        mLineChart.setData(new LineData(dataSets));
        mLineChart.invalidate();
    }

}
