/*
 * Shows one student's evaluation as a list of scored content items plus a radar chart of category
 * scores, with buttons that open the teacher and parent evaluation screen or the add-evaluation
 * screen. initView finds the views and binds the list adapter. initData then styles the chart,
 * fills the list, passes it to the adapter and finally loads the chart data, so it relies on
 * rc_chart and adapter being set and initView has to run first. Chart setup is split between
 * initRadarChart, which sets the fixed look, and setAnalysisData, which sets axis range,
 * formatter, marker and data.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationTotalContentChildrenAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationAnalysis;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationChildren;
import com.Garmelix.EZhiXue.widget.AcademicEvaluationRadarMarkerView;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationStudentDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    private NoScrollRecyclerView rv_evaluationContent;
    private AcademicEvaluationTotalContentChildrenAdapter adapter;

    private RadarChart rc_chart;

    private Button btn_detail;
    private Button btn_add;

    /**
     * Shared with adapter: passed to its constructor in initView and again through setDatas once
     * initData has filled it.
     */
    private List<AcademicEvaluationChildren> academicEvaluationChildrens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_academicevaluationstudentdetail);

        initView();
        initData();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    private void initData() {

        initRadarChart(rc_chart);

        AcademicEvaluationChildren children = new AcademicEvaluationChildren();
        children.content = "道德品质--关爱同学";
        children.score = "80.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "道德品质--尊敬师长";
        children.score = "90.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "道德品质--爱护环境";
        children.score = "70.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "日常表现--精力集中";
        children.score = "90.0";
        academicEvaluationChildrens.add(children);

        adapter.setDatas(academicEvaluationChildrens);

        // Chart data loads last; it is independent of the list above and uses its own category
        // values rather than academicEvaluationChildrens.
        setAnalysisData(rc_chart);
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);

        rv_evaluationContent = (NoScrollRecyclerView) findViewById(R.id.rv_evaluationContent);
        rv_evaluationContent.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager =
                new FullyLinearLayoutManager(AcademicEvaluationStudentDetailActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_evaluationContent.setLayoutManager(layoutManager);
        rv_evaluationContent.setNestedScrollingEnabled(false);
        adapter = new AcademicEvaluationTotalContentChildrenAdapter(AcademicEvaluationStudentDetailActivity.this, academicEvaluationChildrens);
        rv_evaluationContent.setAdapter(adapter);

        rc_chart = (RadarChart) findViewById(R.id.rc_chart);

        btn_detail = (Button) findViewById(R.id.btn_detail);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_layout_back:
                finish();
                break;

            case R.id.btn_detail:
                startActivity(new Intent(AcademicEvaluationStudentDetailActivity.this,
                        AcademicEvaluationTeacherAndParentActivity.class));
                break;

            case R.id.btn_add:
                startActivity(new Intent(AcademicEvaluationStudentDetailActivity.this,
                        AcademicEvaluationAddActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Sets appearance only: no description or legend, light grey web lines of width 1 for both
     * spokes and inner rings at alpha 100 of 255, and 9-point labels on both axes, with the y axis
     * starting from zero.
     */
    private void initRadarChart(RadarChart mChart) {

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        mChart.setWebLineWidth(1f);
        mChart.setWebColor(Color.LTGRAY);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(Color.LTGRAY);
        mChart.setWebAlpha(100);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);


        YAxis yAxis = mChart.getYAxis();
        yAxis.setTextSize(9f);
        yAxis.setStartAtZero(true);
        yAxis.setDrawLabels(true);
    }

    private void setAnalysisData(RadarChart mChart) {

        // Declared final because the anonymous formatter below reads it after this method returns,
        // whenever the chart draws its x labels.
        final List<AcademicEvaluationAnalysis> academicEvaluationAnalyses = new ArrayList<>();
        academicEvaluationAnalyses.add(new AcademicEvaluationAnalysis("热爱学习", 90));
        academicEvaluationAnalyses.add(new AcademicEvaluationAnalysis("尊老爱幼", 80));
        academicEvaluationAnalyses.add(new AcademicEvaluationAnalysis("尊敬老师", 60));
        academicEvaluationAnalyses.add(new AcademicEvaluationAnalysis("关心同学", 70));
        academicEvaluationAnalyses.add(new AcademicEvaluationAnalysis("热爱环境", 20));
        ArrayList<RadarEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // Creates one RadarEntry per category, in list order, with the score as its value and the
        // whole analysis object attached through setData, so the entry carries its category along
        // with its value.
        for (AcademicEvaluationAnalysis academicEvaluationAnalysis : academicEvaluationAnalyses) {
            RadarEntry entry = new RadarEntry(academicEvaluationAnalysis.score);
            entry.setData(academicEvaluationAnalysis);
            entries.add(entry);
            colors.add(Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255),
                    (int) (Math.random() * 255)));
        }

        // The radar chart places entries around the web at x positions 0, 1, 2 and so on, in list
        // order, so the value is cast to int and used as a list index; for example value 2.0 gives
        // index 2, the third category's name.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return academicEvaluationAnalyses.get((int) value).name;
            }
        };

        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(formatter);

        YAxis yAxis = mChart.getYAxis();
        // Five categories give five y-axis labels; passing false lets the chart adjust the label
        // spacing instead of forcing exactly that count.
        yAxis.setLabelCount(academicEvaluationAnalyses.size(), false);
        yAxis.setAxisMinimum(0f);

        // The marker is tied to the chart with setChartView before being set on it, so it can
        // place itself within the chart's bounds.
        MarkerView mv = new AcademicEvaluationRadarMarkerView(this, R.layout.radar_markerview_academic_evaluation);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        // A single blue filled data set with an empty label, which never shows because
        // initRadarChart disables the legend; point values are turned off, and a highlight draws a
        // circle but no indicator lines.
        RadarDataSet dataSet = new RadarDataSet(entries, "");
        dataSet.setColor(Color.rgb(58, 155, 229));
        dataSet.setFillColor(Color.rgb(58, 155, 229));
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(100);
        dataSet.setLineWidth(2f);
        dataSet.setDrawHighlightCircleEnabled(true);
        dataSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(dataSet);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        // Both axes animate over 1400 ms; invalidate then redraws the chart with the data just
        // set.
        mChart.animateXY(1400, 1400);

        mChart.setData(data);
        mChart.invalidate();
    }
}
