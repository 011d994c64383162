/*
 * Fills a marker view with the month and count of a bar in the monthly chart, both read from the
 * HDIAnalysis record stored as the entry's data. The chart calls refreshContent with the
 * highlighted entry first and then getOffset to place the view, which uses the size refreshContent
 * produced.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.HDIAnalysis;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 月隐患记录柱状图的标记：月份和该月的隐患数。
 * The entry's data is the month's HDIAnalysis record.
 */
public class MyMarkerViewHDICount extends MarkerView {

    private TextView tv_markerMonth;
    private TextView tv_markerValue;

    public MyMarkerViewHDICount(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_markerMonth = (TextView) findViewById(R.id.tv_markerMonth);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast throws ClassCastException if an entry carries any other data object.
        HDIAnalysis analysis = (HDIAnalysis) e.getData();
        tv_markerMonth.setText(getContext().getString(R.string.chart_marker_month, analysis.month));
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_value,
                getContext().getString(R.string.chart_hdi_count), analysis.count));
        // The base call re-measures and lays out the view with the new text, so it has to come
        // after the setText calls.
        super.refreshContent(e, highlight);
    }

    // 标记显示在柱子的正上方
    @Override
    public MPPointF getOffset() {
        // Example: a 120×60 px marker gets offset (-60, -60), which puts its bottom centre on the
        // bar's top point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
