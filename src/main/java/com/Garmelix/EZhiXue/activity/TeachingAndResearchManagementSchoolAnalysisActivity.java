/*
 * Shows school-wide teaching-research statistics for the semester stored locally. One request
 * fills a list of clickable count rows, and a second fills a pie chart and a matching coloured
 * legend of per-teacher counts. Both requests send the same token and semesterId built by
 * params(), and each response is applied on the UI thread after clearing that section's previous
 * content. Tapping a count row opens a detail screen chosen by the row's id and passes the same
 * semesterId on.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementAnalysis;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教研管理-数据统计（全校）：本学期校公开发布、教师个人发布、听课评价的次数（点开看明细），
 * 以及教师教研次数排名的饼图
 */
public class TeachingAndResearchManagementSchoolAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Palette cycled by row index for the ranking, so the sixth teacher reuses the first colour
     * (index 5, 5 % 5 = 0).
     */
    private static final int[] COLORS = {R.color.tr_chart_color1, R.color.tr_chart_color2, R.color.tr_chart_color3,
            R.color.tr_chart_color4, R.color.tr_chart_color5};

    private RelativeLayout rl_back;
    private LinearLayout ll_count;
    private PieChart pieChart;
    private LinearLayout ll_ranking;
    /**
     * Ranking rows built from the latest chart response; cleared and refilled on each response
     * before showRanking reads them.
     */
    private List<TeachingAndResearchManagementAnalysis> analyses = new ArrayList<>();
    private String semesterId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementschoolanalysis);
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        pieChart = (PieChart) findViewById(R.id.pieChart);
        // Percent mode makes the chart label slices by their share of the total rather than by the
        // raw counts.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setNoDataText("暂无数据");
        ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
        rl_back.setOnClickListener(this);
        // 当前学期由教研管理首页查询后保存在本地
        semesterId = SpUtils.readStringValue(this, "semesterId");
        // The two requests are independent and may finish in either order; each one only touches
        // its own container.
        getSchoolStatistics();
        getRankingList();
    }

    /**
     * Builds a fresh map on every call, so the two requests never share one mutable parameter map.
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("semesterId", semesterId);
        return map;
    }

    // 全校评价统计结果：id 1 校公开发布，2 教师个人发布，3 听课评价
    private void getSchoolStatistics() {
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_COUNT_URL, params(), new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old rows are removed first so a repeated response does not append
                        // duplicates; a null rst leaves the container empty.
                        ll_count.removeAllViews();
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                ll_count.addView(countRow(rst.id, rst.name, rst.count));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private View countRow(final String id, String name, String count) {
        // Inflated against ll_count with attachToRoot false, so the row gets layout params suited
        // to the container but is attached only by the caller's addView.
        View row = getLayoutInflater().inflate(R.layout.items_teaching_and_research_management_analysis_count, ll_count, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_count)).setText(count + "次");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Id 3, the listening evaluations, opens the attend-lectures list; any other id,
                // such as 1 or 2, opens the course list and passes the id on as the flag extra.
                if ("3".equals(id)) {
                    intent = new Intent(TeachingAndResearchManagementSchoolAnalysisActivity.this, TeachingAndResearchManagementAttendLecturesActivity.class);
                } else {
                    intent = new Intent(TeachingAndResearchManagementSchoolAnalysisActivity.this, TeachingAndResearchManagementCourseActivity.class);
                    intent.putExtra("flag", id);
                }
                intent.putExtra("semesterId", semesterId);
                startActivity(intent);
            }
        });
        return row;
    }

    // 全校评价统计结果,参考分析：教师教研次数排名
    private void getRankingList() {
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_CHART_URL, params(), new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        analyses.clear();
                        if (model.rst != null) {
                            for (int i = 0; i < model.rst.size(); i++) {
                                TeachingAndResearchManagementAnalysis analysis = new TeachingAndResearchManagementAnalysis();
                                analysis.user_name = model.rst.get(i).user_name;
                                analysis.count = model.rst.get(i).count;
                                // Colour follows position in the response, e.g. index 7 gets
                                // COLORS[7 % 5], which is COLORS[2].
                                analysis.colorId = COLORS[i % COLORS.length];
                                analyses.add(analysis);
                            }
                        }
                        // Called even when rst is null, so an empty response also clears any
                        // previously drawn chart and legend.
                        showRanking();
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void showRanking() {
        ll_ranking.removeAllViews();
        // With no rows the chart data is cleared, so the chart shows its no-data text instead of
        // stale slices.
        if (analyses.size() == 0) {
            pieChart.clear();
            return;
        }
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (TeachingAndResearchManagementAnalysis analysis : analyses) {
            // count arrives as a string and is parsed into the slice value; the teacher name
            // becomes the slice label.
            entries.add(new PieEntry(Float.parseFloat(analysis.count), analysis.user_name));
            // Slice and legend line use the same colour resource, so each legend line matches its
            // slice.
            colors.add(getResources().getColor(analysis.colorId));
            TextView tv = new TextView(this);
            tv.setText("● " + analysis.user_name + "  " + analysis.count + "次");
            tv.setTextColor(getResources().getColor(analysis.colorId));
            tv.setPadding(0, 6, 0, 6);
            ll_ranking.addView(tv);
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        pieChart.setData(new PieData(dataSet));
        // Forces the chart to redraw with the new data set.
        pieChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
