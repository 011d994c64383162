/*
 * MPAndroidChart calls refreshContent for the highlighted bar before it draws the marker. The
 * method reads the ScoreChartPoint attached to the entry and fills the subject label and the
 * series-and-mark label from format strings. getOffset moves the marker up by its height and left
 * by half its width.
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
 * 学生个人成绩分析柱状图的标记：科目和分数（个人成绩、最高分、最低分或平均分）。
 * The entry's data is its ScoreChartPoint: scoreSection names the series, score is the mark.
 */
public class MyMarkerViewClassPersonalAnalyse extends MarkerView {

    private TextView tv_markerSubject;
    private TextView tv_markerValue;

    public MyMarkerViewClassPersonalAnalyse(Context context, int layoutResource) {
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
        // The format gets the series name held in scoreSection first, then the mark.
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_score, point.scoreSection, point.score));
        // The base class measures and lays out the marker, so it is called after the texts change.
        super.refreshContent(e, highlight);
    }

    // 标记显示在柱子的正上方
    @Override
    public MPPointF getOffset() {
        // Width 100 and height 50 give (-50, -50), so the marker's bottom centre lands on the
        // bar's top.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
