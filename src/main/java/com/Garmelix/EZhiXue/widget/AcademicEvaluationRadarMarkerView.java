/*
 * Shows a label with an item name and its score over a point of the academic evaluation radar
 * chart. The chart hands the highlighted entry to refreshContent, which reads the
 * AcademicEvaluationAnalysis stored as that entry's data and fills the single text view. getOffset
 * then places the marker.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationAnalysis;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * 学业评价雷达图的标记：评价项目和得分。
 * The entry's data is its AcademicEvaluationAnalysis.
 */
public class AcademicEvaluationRadarMarkerView extends MarkerView {

    private TextView tv_markerValue;
    /**
     * Keeps at most one decimal and drops a trailing zero: 87.0 shows as 87, and 87.46 as 87.5.
     */
    private DecimalFormat format = new DecimalFormat("0.#");

    public AcademicEvaluationRadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_markerValue = (TextView) findViewById(R.id.tv_markerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Unchecked cast: every entry in this chart must carry an AcademicEvaluationAnalysis as
        // its data, or this line or the next throws.
        AcademicEvaluationAnalysis analysis = (AcademicEvaluationAnalysis) e.getData();
        tv_markerValue.setText(getContext().getString(R.string.chart_marker_score, analysis.name, format.format(analysis.score)));
        // super runs last so the marker is measured and laid out again with the new, possibly
        // longer, text.
        super.refreshContent(e, highlight);
    }

    // 标记显示在点的正上方
    @Override
    public MPPointF getOffset() {
        // For a 120×40 px marker the offset is (-60, -40), so the marker's bottom centre lands on
        // the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
