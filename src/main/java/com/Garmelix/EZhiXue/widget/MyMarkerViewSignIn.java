/*
 * Fills a marker view on the attendance line chart with the date and the number of people in one
 * attendance state, taken from the entry's SignInChartPoint. After the text is set, the base class
 * re-measures the view, and getOffset then centres it above the point.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInChartPoint;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 考勤分析折线图的标记：点中的日期和该考勤状态的人数。
 * The entry's data is the SignInChartPoint the analysis screens attach.
 */
public class MyMarkerViewSignIn extends MarkerView {

    private TextView tv_markerDate;
    private TextView tv_markerValue;

    public MyMarkerViewSignIn(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_markerDate = (TextView) findViewById(R.id.tv_markerDate);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        SignInChartPoint point = (SignInChartPoint) e.getData();
        tv_markerDate.setText(getContext().getString(R.string.chart_marker_date, point.date));
        // point.state is passed as the label argument of the people string, so the line names the
        // state next to its count.
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_people, point.state, point.count));
        // The re-measure must run after setText so getOffset sees the new size.
        super.refreshContent(e, highlight);
    }

    // 标记显示在点的正上方
    @Override
    public MPPointF getOffset() {
        // Example: a 90×50 px view gets offset (-45, -50).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
