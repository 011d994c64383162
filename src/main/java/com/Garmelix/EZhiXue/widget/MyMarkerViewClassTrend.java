/*
 * MPAndroidChart calls refreshContent for the highlighted point before it draws the marker. Unlike
 * the bar markers, this one reads no entry data: it looks up the exam in the markerPoints list
 * given to the constructor, using the entry's x. The labels show the exam name and the total
 * score. getOffset centres the marker above the point.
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

import java.util.ArrayList;

/**
 * 班级成绩趋势折线图的标记：考试名称和总成绩。
 * markerPoints is indexed by the entry's x (index 0 and n + 1 hold null, the exams sit at 1..n).
 */
public class MyMarkerViewClassTrend extends MarkerView {

    private TextView tv_markerExam;
    private TextView tv_markerValue;
    /**
     * The caller's list is kept, not copied, so it must hold a point at every x a highlightable
     * entry can have.
     */
    private ArrayList<ScoreChartPoint> markerPoints;

    public MyMarkerViewClassTrend(Context context, int layoutResource, ArrayList<ScoreChartPoint> markerPoints) {
        super(context, layoutResource);
        this.markerPoints = markerPoints;
        tv_markerExam = (TextView) findViewById(R.id.tv_markerExam);
        // Both ids must exist in the layout passed as layoutResource.
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is truncated to an index, so x 2.0 reads markerPoints.get(2), the second
        // exam.
        ScoreChartPoint point = markerPoints.get((int) e.getX());
        tv_markerExam.setText(getContext().getString(R.string.chart_marker_exam, point.batchName));
        // The series name is the fixed total-score string, followed by the exam's score.
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_score,
                getContext().getString(R.string.chart_total_score), point.score));
        // The base class measures and lays out the marker, so it is called after the texts change.
        super.refreshContent(e, highlight);
    }

    // 标记显示在点的正上方
    @Override
    public MPPointF getOffset() {
        // Width 120 and height 60 give (-60, -60), so the marker sits centred right above the
        // point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
