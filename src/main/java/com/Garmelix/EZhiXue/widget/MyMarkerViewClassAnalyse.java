/*
 * MPAndroidChart calls refreshContent for the highlighted bar before it draws the marker. The
 * method reads the ScoreChartPoint attached to the entry and fills the two labels from format
 * strings. getOffset then moves the marker above the bar, centred on it.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 班级成绩段统计柱状图的标记：科目和该分数段的人数。
 * The entry's data is its ScoreChartPoint: scoreSection the section, score the number of students.
 */
public class MyMarkerViewClassAnalyse extends MarkerView {

    private TextView tv_markerSubject;
    private TextView tv_markerValue;

    public MyMarkerViewClassAnalyse(Context context, int layoutResource) {
        super(context, layoutResource);
        // Both ids must exist in the layout passed as layoutResource.
        tv_markerSubject = (TextView) findViewById(R.id.tv_markerSubject);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each entry of the chart must carry a ScoreChartPoint as data for this cast to hold.
        ScoreChartPoint point = (ScoreChartPoint) e.getData();
        tv_markerSubject.setText(getContext().getString(R.string.chart_marker_subject, point.subjectName));
        // The format gets the score section first, then the number of students.
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_people, point.scoreSection, point.score));
        // The base class measures and lays out the marker, so it is called after the texts change.
        super.refreshContent(e, highlight);
    }

    // 标记显示在柱子的正上方
    @Override
    public MPPointF getOffset() {
        // Width 120 and height 60 give (-60, -60), which puts the marker's bottom centre on the
        // bar's top.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
