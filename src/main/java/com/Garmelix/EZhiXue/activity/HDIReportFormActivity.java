/*
 * Builds a hazard report screen from one request URL fetched through XutilsHttp.get. The screen
 * has three pie charts, each paired with a list, plus a bar chart of monthly counts. onCreate
 * loads everything with flag "1" for the current year and month, and picking a year in the year
 * popup does the same for that year. Each chart's month popup reloads only its own chart, with
 * flag "2", "3" or "4". getAnalysis hands each reply to updateAnalysis on the UI thread, which
 * routes it to update methods that clear the shared row lists and charts before set methods
 * rebuild rows, slices and bars. The row lists given to the adapters in initView are the same
 * objects cleared and refilled later, so they must stay in place and never be reassigned.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HDIRectificationRateAdapter;
import com.Garmelix.EZhiXue.adapter.HDITypeAdapter;
import com.Garmelix.EZhiXue.adapter.HDIYearAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.HDIAnalysis;
import com.Garmelix.EZhiXue.bean.HDIType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MyMarkerViewHDICount;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the selection listener on all three pie charts, but its
 * onValueSelected and onNothingSelected bodies are empty, so tapping a slice only highlights it.
 */
public class HDIReportFormActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    private RelativeLayout rl_back;
    private LinearLayout ll_year;
    private LinearLayout ll_month_analyse;
    private LinearLayout ll_month_type;
    private LinearLayout ll_month_reason;

    private TextView tv_year;
    private TextView tv_month_analyse;
    private TextView tv_month_type;
    private TextView tv_month_reason;

    private PieChart pc_analyse;
    private PieChart pc_type;
    private PieChart pc_reason;
    private BarChart bar_line_history;
    private TextView tv_year_history;
    private Typeface tf;

    private NoScrollRecyclerView rv_analysis;
    private NoScrollRecyclerView rv_type;
    private NoScrollRecyclerView rv_reason;

    private PopupWindow dialogYear;
    private PopupWindow dialogMonth;
    private HDIRectificationRateAdapter adapteranalysis;
    private HDITypeAdapter adapterType;
    /**
     * These three lists are bound to their adapters in initView and refilled in place by the set
     * methods. hdiAnalysises always receives exactly four rows per refresh. The other two get one
     * row per record.
     */
    private List<HDIType> hdiAnalysises = new ArrayList<>();
    private List<HDIType> hdiTypes = new ArrayList<>();
    private List<HDIType> hdiReasons = new ArrayList<>();
    private HDITypeAdapter adapterReason;
    /**
     * Read only by initData for the first request. showMonthDialog and the request path take their
     * own flag parameters, which shadow this field.
     */
    private String flag = "1"; //1,2,3,4


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData passes the chart fields that
        // initView looks up into the chart setup methods and then starts a request whose reply
        // fills those views.
        setContentView(R.layout.activity_hdireportform);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        ll_month_analyse.setOnClickListener(this);
        ll_month_type.setOnClickListener(this);
        ll_month_reason.setOnClickListener(this);
    }

    private void initData() {
        initPieChart(pc_analyse);
        initPieChart(pc_type);
        initPieChart(pc_reason);
        initBarChartSetting(bar_line_history);
        getAnalysis(flag, TimeUtils.getSysYear(), TimeUtils.getSysMonth());
    }

    private void initView() {
        // The three month labels start at the current month, as a plain number from
        // TimeUtils.getSysMonth. The month popup later writes position plus one, so both sources
        // put a bare month number in the label.
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_year.setText(TimeUtils.getSysYear());
        ll_month_analyse = (LinearLayout) findViewById(R.id.ll_month_analyse);
        tv_month_analyse = (TextView) findViewById(R.id.tv_month_analyse);
        tv_month_analyse.setText(TimeUtils.getSysMonth());
        ll_month_type = (LinearLayout) findViewById(R.id.ll_month_type);
        tv_month_type = (TextView) findViewById(R.id.tv_month_type);
        tv_month_type.setText(TimeUtils.getSysMonth());
        ll_month_reason = (LinearLayout) findViewById(R.id.ll_month_reason);
        tv_month_reason = (TextView) findViewById(R.id.tv_month_reason);
        tv_month_reason.setText(TimeUtils.getSysMonth());
        bar_line_history = (BarChart) findViewById(R.id.bar_line_history);
        tv_year_history = (TextView) findViewById(R.id.tv_year_history);

        pc_analyse = (PieChart) findViewById(R.id.pc_analyse);
        rv_analysis = (NoScrollRecyclerView) findViewById(R.id.rv_analysis);
        // Each list gets its own layout manager, because a layout manager can belong to only one
        // RecyclerView. Nested scrolling is turned off so the lists move with the page instead of
        // scrolling themselves.
        rv_analysis.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_analysis.setLayoutManager(layoutManager);
        rv_analysis.setNestedScrollingEnabled(false);
        adapteranalysis = new HDIRectificationRateAdapter(this, hdiAnalysises);
        rv_analysis.setAdapter(adapteranalysis);

        pc_type = (PieChart) findViewById(R.id.pc_type);
        rv_type = (NoScrollRecyclerView) findViewById(R.id.rv_type);
        rv_type.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager1 = new FullyLinearLayoutManager(this);
        layoutManager1.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_type.setLayoutManager(layoutManager1);
        rv_type.setNestedScrollingEnabled(false);
        adapterType = new HDITypeAdapter(this, hdiTypes);
        rv_type.setAdapter(adapterType);

        pc_reason = (PieChart) findViewById(R.id.pc_reason);
        rv_reason = (NoScrollRecyclerView) findViewById(R.id.rv_reason);
        rv_reason.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager2 = new FullyLinearLayoutManager(this);
        layoutManager2.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_reason.setLayoutManager(layoutManager2);
        rv_reason.setNestedScrollingEnabled(false);
        adapterReason = new HDITypeAdapter(this, hdiReasons);
        rv_reason.setAdapter(adapterReason);
    }

    @Override
    public void onClick(View v) {
        // Each month area passes its own popup flag ("1", "2" or "3"). The popup's click handler
        // turns that flag into request flags "2", "3" or "4".
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.ll_year:
                showYearDialog(this);
                break;
            case R.id.ll_month_analyse:
                showMonthDialog(this, "1");
                break;
            case R.id.ll_month_type:
                showMonthDialog(this, "2");
                break;
            case R.id.ll_month_reason:
                showMonthDialog(this, "3");
                break;
        }
    }


    /**
     * 显示年份选择Dialog
     */
    private void showYearDialog(Activity context) {
        // The year popup is built once and then reused. Its year list is fixed the first time it
        // opens: the system year and the two years before it, for example 2024, 2023, 2022 if the
        // year is 2024.
        if (dialogYear == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_hdi_year, null);
            dialogYear = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dialogYear.setOnDismissListener(new popupDismissListener());
            dialogYear.setFocusable(true);//获取焦点
            dialogYear.setOutsideTouchable(true);//点击外部消失
            dialogYear.setBackgroundDrawable(getResources().getDrawable(R.drawable.disk_top_pop));
            final List<String> years = new ArrayList<String>();
            String sysYear = TimeUtils.getSysYear();
            years.add(sysYear);
            years.add(String.valueOf(Integer.valueOf(sysYear) - 1));
            years.add(String.valueOf(Integer.valueOf(sysYear) - 2));
            ListView lv_year = (ListView) view.findViewById(R.id.lv_year);
            lv_year.setAdapter(new HDIYearAdapter(context, years));
            lv_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a year resets all three month labels to the current month and
                    // reloads every chart with flag "1". The history label is also set to the
                    // chosen year.
                    dialogYear.dismiss();
                    tv_year.setText(years.get(position));
                    tv_month_analyse.setText(TimeUtils.getSysMonth());
                    tv_month_type.setText(TimeUtils.getSysMonth());
                    tv_month_reason.setText(TimeUtils.getSysMonth());
                    tv_year_history.setText(years.get(position));
                    getAnalysis("1", years.get(position), TimeUtils.getSysMonth());
                }
            });
        }
        // Dims the window to 0.8 before showing the popup. The dismiss listener set above brings
        // it back to 1.
        backgroundAlpha(context, 0.8f);
        dialogYear.showAsDropDown(ll_year, 0, 0);
    }

    /**
     * 显示月份选择Dialog
     */
    private void showMonthDialog(Activity context, final String flag) {
        // Unlike the year popup, the month popup is built anew on every call. This lets the click
        // handler capture the flag of the area that opened it.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_hdi_month, null);
        dialogMonth = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialogMonth.setOnDismissListener(new popupDismissListener());
        dialogMonth.setFocusable(true);//获取焦点
        dialogMonth.setOutsideTouchable(true);//点击外部消失
        dialogMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.disk_top_pop));
        List<String> months = new ArrayList<String>();
        // Adds twelve entries, from "1月" to "12月", so the tapped position plus one is the month
        // number. For example, position 4 means month 5.
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
        GridView gv_month = (GridView) view.findViewById(R.id.gv_month);
        gv_month.setNumColumns(3);
        gv_month.setAdapter(new HDIYearAdapter(context, months));
        gv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogMonth.dismiss();
                Log.i("======= ", "点击啦");
                Log.i("=======flag ", flag);
                if ("1".equals(flag)) {
                    tv_month_analyse.setText(String.valueOf(position + 1));
                    // The request uses the year label's current text, so a month change keeps the
                    // year last chosen in the year popup.
                    getAnalysis("2", tv_year.getText().toString(), String.valueOf(position + 1));
                } else if ("2".equals(flag)) {
                    tv_month_type.setText(String.valueOf(position + 1));
                    getAnalysis("3", tv_year.getText().toString(), String.valueOf(position + 1));
                } else if ("3".equals(flag)) {
                    tv_month_reason.setText(String.valueOf(position + 1));
                    getAnalysis("4", tv_year.getText().toString(), String.valueOf(position + 1));
                }
            }
        });
        backgroundAlpha(context, 0.8f);
        if ("1".equals(flag)) {
            // Shifts the popup 170dp to the left of its anchor and 10px down. The dp value is
            // converted to pixels for the screen's density.
            dialogMonth.showAsDropDown(ll_month_analyse, -DensityUtils.dip2px(context, 170), 10);
        } else if ("2".equals(flag)) {
            dialogMonth.showAsDropDown(ll_month_type, -DensityUtils.dip2px(context, 170), 10);
        } else if ("3".equals(flag)) {
            dialogMonth.showAsDropDown(ll_month_reason, -DensityUtils.dip2px(context, 170), 10);
        }
    }

    /**
     * Shared by both popups. Every dismissal, whether from an item tap or a touch outside,
     * restores full window opacity.
     */
    private class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(HDIReportFormActivity.this, 1f);
        }
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole window through its attributes and sets FLAG_DIM_BEHIND.
        // The new attributes take effect only once setAttributes is called.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void initPieChart(PieChart mChart) {
        // With percent values on, each slice shows its share of the sum of all slice values. The
        // fractions the set methods pass in are therefore displayed as percentages by the
        // PercentFormatter.
        mChart.setUsePercentValues(true);//设置每个区域展示的是占总体的百分比
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        // tf is set again on each of the three calls, from the same font asset. It is later used
        // as the value typeface by every set method.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
        // This second setExtraOffsets call replaces the offsets set a few lines above.
        mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        mChart.setDrawHoleEnabled(true);//是否绘制圆盘中心并且使它变得透明
        mChart.setHoleColor(Color.WHITE);//设置圆盘中心颜色
        mChart.setTransparentCircleColor(Color.WHITE);//设置显示圆盘内半径区域外侧半透明环的颜色
        mChart.setTransparentCircleAlpha(110);//透明度范围为 0 - 255
        mChart.setHoleRadius(58f);//设置圆盘的半径
        mChart.setTransparentCircleRadius(61f);//设置半透明圈的半径
        mChart.setDrawCenterText(true);//是否在圆盘中心绘制文字
        mChart.setRotationAngle(0);//设置每一次初始化完成后图标区域的默认角度
        mChart.setRotationEnabled(true);//设置图标是否可由手动旋转
        mChart.setHighlightPerTapEnabled(true);//设置当图表上的某一个区域被点击时是否高亮
        // The built-in legend is turned off below. The rows built for the adapters carry each
        // slice's color instead.
        mChart.setOnChartValueSelectedListener(this);
        Legend l = mChart.getLegend();//获取图例
        //设置图例的位置
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);
    }

    /**
     * 图例 说明 手势等通用属性
     */
    private void initBarChartSetting(BarChart barChart) {
        // The bar chart gets its own listener rather than the activity. Its onNothingSelected only
        // writes a log line.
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
        barChart.setDrawGridBackground(false);//是否设置网格背景
        barChart.setDrawBorders(false);//是否设置边框可见
        barChart.setTouchEnabled(true);//是否可触摸
        // Dragging and scaling are off, so the bars stay at the axis range set in setHistory.
        // Touch is still enabled so a tapped bar can show the marker.
        barChart.setPinchZoom(false);
        barChart.setDragEnabled(false);//是否可拖拽
        barChart.setScaleEnabled(false);//是否可通过触摸拉伸图表
        barChart.setHighlightPerDragEnabled(true);//是否高亮拖拽点
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        legend.setDrawInside(false);
    }

    /**
     * Java's remainder keeps the sign of the dividend, so a negative odd number such as -3 gives
     * -1 here and returns false.
     */
    public static boolean isOdd(int num) {
        return (num % 2) == 1;
    }


    /**
     * 获取所有图表对应数据
     *
     * @param flag  1：全部图表 2：整改率 3：隐患类型 4：偏离原因
     * @param year  年份
     * @param month 月份
     */
    private void getAnalysis(final String flag, String year, String month) {
        Map<String, String> map = new HashMap<>();
        // The token is read from stored preferences on every call. The request then carries token,
        // flag, year and month as parameters.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("flag", flag);
        map.put("year", year);
        map.put("month", month);
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_REPORT_FORM_ANALYSE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The result is posted to the UI thread because the update methods change views,
                // which Android allows only on the main thread. If the callback already runs
                // there, runOnUiThread runs it at once.
                HDIReportFormActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAnalysis(flag, model.rst);
                    }
                });
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
                HDIReportFormActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HDIReportFormActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        // No rows: each chart for this flag shows its empty state.
                        updateAnalysis(flag, null);
                    }
                });
            }
        });
    }

    /**
     * Updates the charts the request flag asked for.
     */
    private void updateAnalysis(String flag, List<Rst> rst) {
        // Flag "1" expects one combined record at rst.get(0), holding totalRecord, classify,
        // reasons and history lists, and updates every chart. Flags "2" to "4" pass mode "0"
        // instead, where each Rst in the list is one flat row for a single chart.
        if ("1".equals(flag)) {
            updateRectificationRate(rst, "1");//总隐患整改率,处理中，延期，已整改
            updateType(rst, "1");//隐患类型
            updateReason(rst, "1");//偏离原因
            updateHistory(rst, bar_line_history);//隐患记录
        } else if ("2".equals(flag)) {
            updateRectificationRate(rst, "0");
        } else if ("3".equals(flag)) {
            updateType(rst, "0");
        } else if ("4".equals(flag)) {
            updateReason(rst, "0");
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * 填充数据
     */
    private void updateHistory(List<Rst> rst, BarChart mChart) {
        // Clearing first means any return below leaves the chart empty, so it draws its no-data
        // text. Without it, the previous year's bars would stay visible.
        mChart.clear();
        mChart.resetTracking();
        if (rst == null || rst.size() <= 0 || rst.get(0) == null || rst.get(0).history == null || rst.get(0).history.size() <= 0) {
            mChart.setNoDataText("暂无数据");
            return;
        } else {
            setHistory(rst.get(0).history, bar_line_history);
        }
    }

    /**
     * 月隐患记录
     */
    private void setHistory(List<HDIAnalysis> history, BarChart mChart) {
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//Y坐标轴标签位置
        leftAxis.setDrawAxisLine(true);//是否绘制Y坐标轴线
        leftAxis.setDrawGridLines(false);//是否绘制Y轴网格线
        leftAxis.setAxisMinimum(0);//设置Y轴标签的最小值
        leftAxis.setSpaceMin(0.5f);//设置最小值和最大值自动设置时的补偿值（在当前选择基础上加了百分比补偿，让其自动设置的最大值最小值与实际计算的有点差异）
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.removeAllLimitLines();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X坐标轴标签位置
        xAxis.setDrawAxisLine(true);//是否绘制X坐标轴线
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//是否绘制X轴网格线
        xAxis.setAxisMinimum(0f);//设置X轴最小值
        xAxis.setLabelRotationAngle(330);
        List<IBarDataSet> sets = new ArrayList<>();
        List<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            // Bars sit at x = 1 to n rather than starting at 0. Together with the axis range from
            // 0 to n + 1, this leaves an empty slot at each end. Each count must parse as a float,
            // or Float.valueOf throws NumberFormatException.
            BarEntry barEntry = new BarEntry(i + 1, Float.valueOf(history.get(i).count));//横坐标从1开始
            // Attaches the source record to the entry, so anything reading the highlighted entry,
            // such as the marker, can reach the record behind a bar.
            barEntry.setData(history.get(i));
            yValues.add(barEntry);
        }
        BarDataSet set1 = new BarDataSet(yValues, "");
        set1.setColor(Color.rgb(58, 155, 229));//设置第一组柱状集合颜色
        sets.add(set1);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Shows bar values as whole counts by truncating toward zero. For example, 7.0
                // shows as "7".
                return "" + (int) value;
            }
        });
        MyMarkerViewHDICount myMarkerViewHDICount = new MyMarkerViewHDICount(this, R.layout.hdi_markerview_count);
        myMarkerViewHDICount.setChartView(mChart); // For bounds control
        mChart.setMarker(myMarkerViewHDICount);

        // For 12 records, the axis runs from 0 to 13 with 12 labels. Bars fill 1 to 12, and the
        // formatter blanks the two empty ends.
        xAxis.setLabelCount(history.size());
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(history.size() + 1);
        xAxis.setSpaceMin(1);
        xAxis.setLabelRotationAngle(330);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels come from the bar's position, not from its record. The third bar always
                // reads "3月", so the history list is assumed to start at month 1 with no gaps.
                if (value > xAxis.getAxisMaximum()) {
                    return "";
                }
                int count = (int) value;
                if (count == 0 || count > history.size()) {
                    return "";
                }
                return count + "月";
            }
        });
        leftAxis.setAxisMinimum(0);
        leftAxis.setStartAtZero(true);//设置y轴从零开始
        // Data is set and the chart invalidated after the animation is requested. The bars then
        // grow from zero over three seconds once drawn.
        mChart.animateY(3000);
        BarData data = new BarData(sets);
        mChart.setData(data);
        mChart.invalidate();
    }


    /**
     * 填充数据
     */
    private void updateReason(List<Rst> rst, String flag) {
        // Clears the shared row list and the pie chart first, so every exit below starts from an
        // empty state. The notify calls on the empty paths make the list redraw as empty.
        hdiReasons.clear();
        pc_reason.clear();
        if ("0".equals(flag)) {
            // Mode "0" copies each flat Rst row's reason name and count into a new HDIAnalysis.
            // This gives setReason the same input shape that mode "1" reads from
            // rst.get(0).reasons.
            List<HDIAnalysis> reasons = new ArrayList<>();
            if (rst != null && rst.size() > 0) {
                for (Rst rst1 : rst) {
                    HDIAnalysis hdiAnalysis = new HDIAnalysis();
                    hdiAnalysis.confirm_reasonTypeName = rst1.confirm_reasonTypeName;
                    hdiAnalysis.count = rst1.count;
                    reasons.add(hdiAnalysis);
                }
            }
            if (reasons.size() > 0) {
                setReason(pc_reason, reasons);
            } else {
                pc_reason.setNoDataText("暂无数据");
                adapterReason.notifyDataSetChanged();
            }
        } else if ("1".equals(flag)) {
            if (rst == null || rst.size() <= 0) {
                pc_reason.setNoDataText("暂无数据");
                adapterReason.notifyDataSetChanged();
                return;
            }
            if (rst.get(0) == null || rst.get(0).reasons == null || rst.get(0).reasons.size() <= 0) {
                pc_reason.setNoDataText("暂无数据");
                adapterReason.notifyDataSetChanged();
                return;
            }
            // Mode "1" passes the nested list directly, without copying.
            List<HDIAnalysis> reasons = rst.get(0).reasons;
            setReason(pc_reason, reasons);

        }

    }

    /**
     * setReason first builds one list row per reason, each with a random color, and sums the
     * counts. It then makes one slice per nonzero count. Each slice takes its row's color, so the
     * list and the chart stay matched.
     */
    private void setReason(PieChart mChart, List<HDIAnalysis> reasons) {
        List<Integer> colorlist = new ArrayList<>();
        float total = 0;
        for (HDIAnalysis analysis : reasons) {
            HDIType hdiType = new HDIType();
            hdiType.dangerTypeName = analysis.confirm_reasonTypeName;
            hdiType.count = analysis.count;
            // A new random color is drawn on every refresh, so colors change each time the data
            // reloads.
            int color = Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
            hdiType.colorId = color;
            colorlist.add(color);
            hdiReasons.add(hdiType);
            total += Float.valueOf(analysis.count);
        }
        // The rows are handed to the adapter before the total is checked. When every count is
        // zero, the list still shows its rows while the chart shows only its no-data text.
        adapterReason.setDatas(hdiReasons);
        List<PieEntry> yvalues = new ArrayList<PieEntry>();
        List<Integer> sliceColorList = new ArrayList<>();
        for (HDIType analysis : hdiReasons) {
            float number;
            // A total of zero returns before any slice is made. With no data set after the clear
            // in updateReason, the chart draws the no-data text.
            if (total == 0) {
                mChart.setNoDataText("暂无数据");
                return;
            } else if (Float.valueOf(analysis.count) == 0) {
                // Zero-count rows get no slice, but they stay in the list. The separate
                // sliceColorList is what keeps slice colors lined up with the rows that do get a
                // slice. For example, counts 2, 0 and 6 give a total of 8, two slices of 0.25 and
                // 0.75, and three list rows.
                continue;
            } else {
                // Each slice is the row's share of the total. The value then passes through
                // FormatUtils.getThreeValidNumber before it becomes the slice value.
                number = Float.valueOf(analysis.count) / total;
            }
            number = FormatUtils.getThreeValidNumber(number);
            PieEntry pieEntry = new PieEntry(number, "");
            yvalues.add(pieEntry);
            sliceColorList.add(analysis.colorId);
        }
        PieDataSet dataSet = new PieDataSet(yvalues, "Election Results");
        dataSet.setSliceSpace(0);//设置相邻两块之间的偏移距离
        dataSet.setSelectionShift(3f);//设置高亮区块与其他区块的偏移距离
        dataSet.setColors(sliceColorList);
        //标签头部折线参数
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Values are drawn outside the slices, at the end of the two-part leader lines set just
        // above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());//设置值为百分比格式
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mChart.setData(data);
        //撤销所有高亮
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateY(3000);//执行y轴动画
    }


    /**
     * 填充数据
     */
    private void updateType(List<Rst> rst, String flag) {
        // Follows the same steps as updateReason, but reads typeName and the classify list, and
        // fills hdiTypes and the type chart.
        hdiTypes.clear();
        pc_type.clear();
        if ("0".equals(flag)) {
            List<HDIAnalysis> classify = new ArrayList<>();
            if (rst != null && rst.size() > 0) {
                for (Rst rst1 : rst) {
                    HDIAnalysis hdiAnalysis = new HDIAnalysis();
                    hdiAnalysis.typeName = rst1.typeName;
                    hdiAnalysis.count = rst1.count;
                    classify.add(hdiAnalysis);
                }
            }
            if (classify.size() > 0) {
                setType(pc_type, classify);
            } else {
                pc_type.setNoDataText("暂无数据");
                adapterType.notifyDataSetChanged();
            }
        } else if ("1".equals(flag)) {
            if (rst == null || rst.size() <= 0) {
                pc_type.setNoDataText("暂无数据");
                adapterType.notifyDataSetChanged();
                return;
            }
            if (rst.get(0) == null || rst.get(0).classify == null || rst.get(0).classify.size() <= 0) {
                pc_type.setNoDataText("暂无数据");
                adapterType.notifyDataSetChanged();
                return;
            }
            List<HDIAnalysis> classify = rst.get(0).classify;
            setType(pc_type, classify);

        }

    }

    private void setType(PieChart mChart, List<HDIAnalysis> classify) {
        List<Integer> colorlist = new ArrayList<>();
        float total = 0;
        for (HDIAnalysis analysis : classify) {
            HDIType hdiType = new HDIType();
            // Keeps only the text before the first full-width opening parenthesis. For example,
            // "Fire（A）" becomes "Fire". A name without that character is kept whole.
            String[] split = analysis.typeName.split("（");
            hdiType.dangerTypeName = split[0];
            hdiType.count = analysis.count;
            int color = Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
            hdiType.colorId = color;
            colorlist.add(color);
            hdiTypes.add(hdiType);
            total += Float.valueOf(analysis.count);
        }
        adapterType.setDatas(hdiTypes);
        List<Integer> sliceColorList = new ArrayList<>();
        List<PieEntry> yvalues = new ArrayList<PieEntry>();
        // Each slice is the row's count divided by the total. Zero counts are skipped, and a zero
        // total leaves the chart on its no-data text, the same as in setReason.
        for (HDIType analysis : hdiTypes) {
            float number;
            if (total == 0) {
                mChart.setNoDataText("暂无数据");
                return;
            } else if (Float.valueOf(analysis.count) == 0) {
                continue;
            } else {
                number = Float.valueOf(analysis.count) / total;
            }
            number = FormatUtils.getThreeValidNumber(number);
            PieEntry pieEntry = new PieEntry(number, "");
            yvalues.add(pieEntry);
            sliceColorList.add(analysis.colorId);
        }
        PieDataSet dataSet = new PieDataSet(yvalues, "Election Results");
        dataSet.setSliceSpace(0);//设置相邻两块之间的偏移距离
        dataSet.setSelectionShift(3f);//设置高亮区块与其他区块的偏移距离
        dataSet.setColors(sliceColorList);
        //标签头部折线参数
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());//设置值为百分比格式
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mChart.setData(data);
        //撤销所有高亮
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateY(3000);//执行y轴动画
    }


    /**
     * 填充数据
     */
    private void updateRectificationRate(List<Rst> rst, String flag) {
        // The adapter is notified right after clearing, so the list is empty even when a return
        // below skips setRectificationRate.
        hdiAnalysises.clear();
        pc_analyse.clear();
        adapteranalysis.notifyDataSetChanged();
        if ("0".equals(flag)) {
            if (rst != null && rst.size() > 0) {
                // Mode "0" reads only the first flat row. Mode "1" reads the first element of the
                // nested totalRecord list.
                Rst rst1 = rst.get(0);
                HDIAnalysis hdiAnalysis = new HDIAnalysis();
                hdiAnalysis.delayCount = rst1.delayCount;
                hdiAnalysis.prosessedCount = rst1.prosessedCount;
                hdiAnalysis.prosessingCount = rst1.prosessingCount;
                hdiAnalysis.totalCount = rst1.totalCount;
                setRectificationRate(pc_analyse, hdiAnalysis);
            }
        } else if ("1".equals(flag)) {
            if (rst == null || rst.size() <= 0) {
                return;
            }
            if (rst.get(0) == null || rst.get(0).totalRecord == null || rst.get(0).totalRecord.size() <= 0) {
                return;
            }
            HDIAnalysis hdiAnalysis = rst.get(0).totalRecord.get(0);
            setRectificationRate(pc_analyse, hdiAnalysis);
        }

    }

    private void setRectificationRate(PieChart mChart, HDIAnalysis hdiAnalysis) {
        float rate;
        // Always adds the same four rows in the same order: total, in progress, delayed and
        // rectified. Their counts are copied from the record as they stand.
        HDIType hdiType1 = new HDIType();
        hdiType1.dangerTypeName = "总隐患：";
        hdiType1.count = hdiAnalysis.totalCount;
        hdiAnalysises.add(hdiType1);

        HDIType hdiType2 = new HDIType();
        hdiType2.dangerTypeName = "处理中：";
        hdiType2.count = hdiAnalysis.prosessingCount;
        hdiAnalysises.add(hdiType2);

        HDIType hdiType3 = new HDIType();
        hdiType3.dangerTypeName = "延期：";
        hdiType3.count = hdiAnalysis.delayCount;
        hdiAnalysises.add(hdiType3);

        HDIType hdiType4 = new HDIType();
        hdiType4.dangerTypeName = "已整改：";
        hdiType4.count = hdiAnalysis.prosessedCount;
        hdiAnalysises.add(hdiType4);
        adapteranalysis.setDatas(hdiAnalysises);

        // A zero total gives a rate of 0, which avoids dividing by zero. The chart then shows an
        // empty share and a full remainder.
        if (Float.valueOf(hdiAnalysis.totalCount) == 0) {
            rate = 0;
        } else {
            // The rate is rectified divided by total. For example, 3 of 4 gives 0.75, and the
            // value then passes through FormatUtils.getTwoValidNumber.
            rate = Float.valueOf(hdiAnalysis.prosessedCount) / Float.valueOf(hdiAnalysis.totalCount);
            rate = FormatUtils.getTwoValidNumber(rate);
        }
        List<PieEntry> yvalues = new ArrayList<PieEntry>();
        PieEntry pieEntry = new PieEntry(rate, "");
        yvalues.add(pieEntry);
        // The second slice is the remainder, so the two slices sum to 1. In the 3-of-4 example
        // they are 0.75 and 0.25.
        yvalues.add(new PieEntry(1.0f - rate, ""));
        PieDataSet dataSet = new PieDataSet(yvalues, "Election Results");
        dataSet.setSliceSpace(0);//设置相邻两块之间的偏移距离
        dataSet.setSelectionShift(3f);//设置高亮区块与其他区块的偏移距离
        //设置颜色
        List<Integer> colorlist = new ArrayList<>();
        // The first color goes to the rectified share and the gray to the remainder, because
        // colors are applied in entry order.
        colorlist.add(getResources().getColor(R.color.top_bar_normal_bg));
        colorlist.add(getResources().getColor(R.color.gray));
        dataSet.setColors(colorlist);
        //标签头部折线参数
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());//设置值为百分比格式
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mChart.setData(data);
        //撤销所有高亮
        mChart.highlightValues(null);
        // The center text comes from the same rate that was drawn, converted to a percent string
        // by FormatUtils.
        String s = FormatUtils.getValidToPercent(rate);
        mChart.setCenterText(generateCenterSpannableText(s));
        mChart.invalidate();
        mChart.animateY(3000);//执行y轴动画
    }

    /**
     * 生成中央文本
     */
    private SpannableString generateCenterSpannableText(String s) {
        // The first line holds the percentage and the second the fixed label. Spans split at the
        // length of s, so the newline belongs to the second span.
        String s1 = s + "\n整改率";
        int firstLength = s.length();
        SpannableString spannableString = new SpannableString(s1);
        // The percentage is drawn at double size in black, and the rest at normal size in gray.
        // For example, with "75%" the span covers characters 0 to 3.
        spannableString.setSpan(new RelativeSizeSpan(2f), 0, firstLength, 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, firstLength, 0);
        spannableString.setSpan(new RelativeSizeSpan(1f), firstLength, spannableString.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), firstLength, spannableString.length(), 0);
        return spannableString;
    }
}
