/*
 * Fills a marker view for the average, highest or lowest score chart with class, subject and score
 * from the entry's ScoreChartPoint. The label for the score is chosen from the scoreType fixed in
 * the constructor. refreshContent sets the text and lets the base class re-measure, and getOffset
 * then uses that size to centre the marker above the point.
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
 * 成绩分析（平均分、最高分、最低分）图的标记：班级、科目和分数。
 * scoreType: "4" 平均分, "5" 最高分, "6" 最低分. The entry's data is its ScoreChartPoint.
 */
public class MyMarkerViewMulti extends MarkerView {

    private TextView tv_markerClass;
    private TextView tv_markerSubject;
    private TextView tv_markerValue;
    /**
     * The score kind this marker labels; it is set once per chart and read on every refresh.
     */
    private String scoreType;

    public MyMarkerViewMulti(Context context, int layoutResource, String scoreType) {
        super(context, layoutResource);
        this.scoreType = scoreType;
        tv_markerClass = (TextView) findViewById(R.id.tv_markerClass);
        tv_markerSubject = (TextView) findViewById(R.id.tv_markerSubject);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ScoreChartPoint point = (ScoreChartPoint) e.getData();
        int name;
        // The label is picked by scoreType: "5" gives the highest-score label and "6" the lowest.
        // Anything else, "4" or null included, gives the average label, because equals on the
        // literal never throws on null.
        if ("5".equals(scoreType)) {
            name = R.string.chart_max_score;
        } else if ("6".equals(scoreType)) {
            name = R.string.chart_min_score;
        } else {
            name = R.string.chart_average_score;
        }
        tv_markerClass.setText(getContext().getString(R.string.chart_marker_class, point.className));
        tv_markerSubject.setText(getContext().getString(R.string.chart_marker_subject, point.subjectName));
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_score, getContext().getString(name), point.score));
        // This must follow the text changes so the base measure and layout see the final text
        // width.
        super.refreshContent(e, highlight);
    }

    // 标记显示在点的正上方
    @Override
    public MPPointF getOffset() {
        // Example: a 100×40 px marker gets offset (-50, -40), which centres it horizontally just
        // above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
