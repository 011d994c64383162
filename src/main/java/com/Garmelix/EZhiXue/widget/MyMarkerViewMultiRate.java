/*
 * Fills a marker view for the excellent, pass or fail rate charts with class, subject, head count,
 * rate and class size from the entry's ScoreChartPoint. scoreType, fixed in the constructor, picks
 * one matching pair of count and rate labels. refreshContent sets all five text views before the
 * base class re-measures, and getOffset then places the marker centred above the point.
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
 * 成绩分析（优秀率、及格率、不及格率）图的标记：班级、科目、人数、比率和总人数。
 * scoreType: "1" 优秀, "2" 及格, "3" 不及格. The entry's data is its ScoreChartPoint, whose score is the
 * count, rate the share of stuCount.
 */
public class MyMarkerViewMultiRate extends MarkerView {

    private TextView tv_markerClass;
    private TextView tv_markerSubject;
    private TextView tv_markerValue;
    private TextView tv_markerRate;
    private TextView tv_markerStuCount;
    /**
     * Chooses the label pair; it is set once in the constructor.
     */
    private String scoreType;

    public MyMarkerViewMultiRate(Context context, int layoutResource, String scoreType) {
        super(context, layoutResource);
        this.scoreType = scoreType;
        tv_markerClass = (TextView) findViewById(R.id.tv_markerClass);
        tv_markerSubject = (TextView) findViewById(R.id.tv_markerSubject);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
        tv_markerRate = (TextView) findViewById(R.id.tv_markerRate);
        tv_markerStuCount = (TextView) findViewById(R.id.tv_markerStuCount);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ScoreChartPoint point = (ScoreChartPoint) e.getData();
        int count;
        int rate;
        // The count and rate labels always come as a pair of the same kind. "2" gives the pass
        // pair and "3" the fail pair. Anything else, "1" or null included, gives the excellent
        // pair.
        if ("2".equals(scoreType)) {
            count = R.string.chart_pass_count;
            rate = R.string.chart_pass_rate;
        } else if ("3".equals(scoreType)) {
            count = R.string.chart_unpass_count;
            rate = R.string.chart_unpass_rate;
        } else {
            count = R.string.chart_excellent_count;
            rate = R.string.chart_excellent_rate;
        }
        tv_markerClass.setText(getContext().getString(R.string.chart_marker_class, point.className));
        tv_markerSubject.setText(getContext().getString(R.string.chart_marker_subject, point.subjectName));
        // For these charts point.score holds the number of students in the category, not a mark,
        // so it is formatted with the people string.
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_people, getContext().getString(count), point.score));
        tv_markerRate.setText(getContext().getString(R.string.chart_marker_value, getContext().getString(rate), point.rate));
        tv_markerStuCount.setText(getContext().getString(R.string.chart_marker_stu_count, point.stuCount));
        // The base measure and layout run last, so the marker is sized for all five lines of text.
        super.refreshContent(e, highlight);
    }

    // 标记显示在点的正上方
    @Override
    public MPPointF getOffset() {
        // The marker's bottom centre sits on the point, e.g. a 140×90 px view gets offset (-70,
        // -90).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
