/*
 * Runs the school and class score analysis screens against the routes that ScoreRoutes adds to
 * server, and checks their charts, trend and report cards. Picks go through DropDownMenu tabs:
 * clickRow finds a row by its DDMItem name, and clickBatch taps the batch list by position. The
 * screen's other views are opened from the popup list behind right_layout. The failure tests swap
 * one route at a time for a handler that throws, through failing(), and then check that earlier
 * results are cleared; the @After method adds the routes again, so every test starts with working
 * ones. On the school screen menu position 1 is the report card, while on the class screen it is
 * the trend and position 2 is the report card.
 */
package com.Garmelix.EZhiXue.score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ScoreAnalysisClassActivity;
import com.Garmelix.EZhiXue.activity.ScoreAnalysisSchoolActivity;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.server.ScoreRoutes;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** School and class score analysis: charts, trend and report cards worked out from the stored scores. */
public class ScoreAnalysisTest extends AppTestBase {

    /**
     * Logging in has to come before the screen is built.
     */
    @Test
    public void schoolChartsAndReportCardForTheCurrentSemesterGradeAndBatch() throws Exception {
        loginAs("zhanglin");
        Activity a = Robolectric.buildActivity(ScoreAnalysisSchoolActivity.class).setup().get();
        LineChart average = a.findViewById(R.id.chart_line_average);
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu1);
        // the first load charts the first grade, whichever answer comes last; picking the grade
        // charts again
        settle();
        // Tab 2 is the grade tab; clicking it opens the list that clickRow then searches.
        menu.getTab(a, 2).performClick();
        clickRow(menu, "一年级");
        // the first load may have charted already: let the pick's own answer land before the next pick
        settle();
        // Without the settle() above, the first load's answer could set the chart data and end
        // this wait before the grade pick's own answer arrives.
        waitFor(() -> average.getData() != null);
        assertEquals("2024学年下学期", menu.getTabText(0));
        assertEquals("一年级", menu.getTabText(2));
        assertEquals("第一次月考", menu.getTabText(4));
        // one line per class, one point per subject
        assertEquals(2, average.getData().getDataSetCount());
        assertEquals("一年级(1)班", average.getData().getDataSetByIndex(0).getLabel());
        // x = 3 is the fourth point, so the fourth subject's label.
        assertEquals("英语", label(average, 3));
        BarChart pass = a.findViewById(R.id.bar_line_pass_rateScore);
        // Entry 0 of the first data set is the first class's bar for the first subject.
        assertEquals(2f, pass.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

        // a grade without scores empties the charts
        menu.getTab(a, 2).performClick();
        clickRow(menu, "二年级");
        // Picking a grade without scores clears the chart data back to null.
        waitFor(() -> average.getData() == null);
        assertEquals(View.GONE, a.findViewById(R.id.rl_unit_average).getVisibility());

        // the menu's second entry shows the report card
        a.findViewById(R.id.right_layout).performClick();
        // The right button opens a popup whose content view is the entry list.
        ListView items = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 1, 1);
        assertEquals("成绩榜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        settle();
        DropDownMenu cardMenu = a.findViewById(R.id.dropDownMenu2);
        cardMenu.getTab(a, 2).performClick();
        clickRow(cardMenu, "一年级");
        // The wait reads the adapter directly, so the report card has to have set it before the
        // wait starts.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_subject)).getAdapter().getItemCount() == 3);
        RecyclerView subjects = a.findViewById(R.id.rv_subject);
        // Laying out the outer list creates its rows, so getChildAt(0) returns the first subject's
        // row and the nested class list inside it.
        layout(subjects);
        RecyclerView classes = subjects.getChildAt(0).findViewById(R.id.rv_class);
        layout(classes);
        assertEquals("一年级(1)班", text(classes.getChildAt(0), R.id.tv_className));
        assertEquals("33.33%", text(classes.getChildAt(0), R.id.tv_excellentRate));
    }

    @Test
    public void classSectionsTrendAndStudentReportCard() throws Exception {
        loginAs("zhanglin");
        FragmentActivity a = startClassAnalysis();
        BarChart sections = a.findViewById(R.id.bar_line_scoreSection);
        waitFor(() -> sections.getData() != null);
        // The five data sets are the score sections, from 90-100 downward.
        assertEquals(5, sections.getData().getDataSetCount());
        assertEquals("90-100分", sections.getData().getDataSetByIndex(0).getLabel());
        // x = 5 is the sixth subject label.
        assertEquals("英语", label(sections, 5));

        // 成绩趋势: the class average of the first subject per exam, then one student's
        showMenuItem(a, 1);
        // The trend view exists only after its page is added, so the lookup is checked for null
        // before its data is read.
        waitFor(() -> a.findViewById(R.id.chart_line_scoreTrend) != null
                && ((LineChart) a.findViewById(R.id.chart_line_scoreTrend)).getData() != null);
        LineChart trend = a.findViewById(R.id.chart_line_scoreTrend);
        assertEquals("上学期期末考试", label(trend, 1));
        ((EditText) a.findViewById(R.id.et_studentName)).setText("李明轩");
        a.findViewById(R.id.btn_search).performClick();
        // The wait ends only when the first point is 77, the student's value rather than the class
        // average that was charted first.
        waitFor(() -> trend.getData() != null && trend.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() == 77f);
        assertEquals("一年级(1)班李明轩语文成绩趋势分析", text(a.findViewById(R.id.tv_title_scoreTrend)));

        // 成绩榜: the class's students; 查看 opens one student's scores beside the class's
        showMenuItem(a, 2);
        waitFor(() -> a.findViewById(R.id.rv_classStudent) != null
                && ((RecyclerView) a.findViewById(R.id.rv_classStudent)).getAdapter().getItemCount() == 3);
        RecyclerView students = a.findViewById(R.id.rv_classStudent);
        // The student list has to be laid out before getChildAt can return a row.
        layout(students);
        // Child 1 is the second student, whose name the dialog shows.
        students.getChildAt(1).findViewById(R.id.tv_query).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("一年级-(1)班-李明轩", text(dialog.findViewById(R.id.tv_name)));
        BarChart personal = dialog.findViewById(R.id.bar_line_scoreAnalysis);
        waitFor(() -> personal.getData() != null);
        assertEquals("个人分数", personal.getData().getDataSetByIndex(0).getLabel());
        // Entry 1 is the second subject of the student's own scores.
        assertEquals(82f, personal.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
    }

    /** Turning the phone keeps one chart on the school analysis: the restored one, not a second on top. */
    @Test
    public void aTurnedSchoolAnalysisKeepsOneChart() throws Exception {
        loginAs("zhanglin");
        // The controller is kept so that recreate() can rebuild the activity as a turn of the
        // phone does.
        org.robolectric.android.controller.ActivityController<ScoreAnalysisSchoolActivity> c =
                Robolectric.buildActivity(ScoreAnalysisSchoolActivity.class).setup();
        settle();
        c.recreate();
        settle();
        int charts = 0;
        // Only fragments whose container id is R.id.fl are counted, so other fragments don't
        // change the total.
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            charts += f.getId() == R.id.fl ? 1 : 0;
        }
        assertEquals(1, charts);
    }

    /** A failed school analysis after another grade is picked leaves neither the last grade's charts nor its report card. */
    @Test
    public void aFailedSchoolAnalysisShowsNoEarlierResults() throws Exception {
        loginAs("zhanglin");
        Activity a = Robolectric.buildActivity(ScoreAnalysisSchoolActivity.class).setup().get();
        LineChart average = a.findViewById(R.id.chart_line_average);
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu1);
        settle();
        menu.getTab(a, 2).performClick();
        clickRow(menu, "一年级");
        settle();
        waitFor(() -> average.getData() != null);
        // The failure is set only after the first grade has charted, so it affects just the next
        // pick.
        failing("achievementAnalysis/achievementList");
        menu.getTab(a, 2).performClick();
        clickRow(menu, "二年级");
        settle();
        // After the failed answer, the chart keeps no data from the earlier grade.
        assertNull(average.getData());
        assertEquals(View.GONE, a.findViewById(R.id.rl_unit_average).getVisibility());

        // On the school screen position 1 opens the report card.
        showMenuItem(a, 1);
        settle();
        DropDownMenu cardMenu = a.findViewById(R.id.dropDownMenu2);
        RecyclerView subjects = a.findViewById(R.id.rv_subject);
        cardMenu.getTab(a, 2).performClick();
        clickRow(cardMenu, "一年级");
        waitFor(() -> subjects.getAdapter().getItemCount() == 3);
        // The report card route fails only after a first grade has filled it.
        failing("achievementAnalysis/achievementMark");
        cardMenu.getTab(a, 2).performClick();
        clickRow(cardMenu, "二年级");
        settle();
        // An empty adapter and a visible empty view stand for the failed answer.
        assertEquals(0, subjects.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
    }

    /** Failed class requests after a new pick: no batch of the earlier year, no earlier trend, no earlier exam's students. */
    @Test
    public void failedClassRequestsShowNoEarlierResults() throws Exception {
        loginAs("zhanglin");
        FragmentActivity a = startClassAnalysis();
        BarChart sections = a.findViewById(R.id.bar_line_scoreSection);
        waitFor(() -> sections.getData() != null);
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu1);
        // another batch whose sections fail to load: the chart holds none of the earlier batch
        failing("achievementAnalysis/classAchievementList");
        menu.getTab(a, 2).performClick();
        clickBatch(menu, 1);
        // The batch pick takes effect only after tv_ok is tapped.
        a.findViewById(R.id.tv_ok).performClick();
        settle();
        assertNull(sections.getData());
        // The tab shows the new batch even though its sections failed.
        assertEquals("期中考试", menu.getTabText(2));
        // another school year whose batches fail to load: its batch tab holds no batch of the earlier year
        failing("assessment/findBatch");
        menu.getTab(a, 0).performClick();
        clickRow(menu, "2024学年上学期");
        settle();
        // The batch tab goes back to its placeholder text when the new year's batches fail.
        assertEquals("考试批次", menu.getTabText(2));
        // The routes are added again here, so the trend below loads before its own failure is set.
        new ScoreRoutes().add(server);

        // On the class screen position 1 opens the trend.
        showMenuItem(a, 1);
        waitFor(() -> a.findViewById(R.id.chart_line_scoreTrend) != null
                && ((LineChart) a.findViewById(R.id.chart_line_scoreTrend)).getData() != null);
        LineChart trend = a.findViewById(R.id.chart_line_scoreTrend);
        failing("achievementAnalysis/achievementTrend");
        ((EditText) a.findViewById(R.id.et_studentName)).setText("李明轩");
        a.findViewById(R.id.btn_search).performClick();
        settle();
        // The student search fails, so the trend has no data rather than the class average from
        // before.
        assertNull(trend.getData());

        showMenuItem(a, 2);
        waitFor(() -> a.findViewById(R.id.rv_classStudent) != null
                && ((RecyclerView) a.findViewById(R.id.rv_classStudent)).getAdapter().getItemCount() == 3);
        // The report card fragment has its own dropDownMenu1, so the lookups go through its view
        // and not the activity's menu with the same id.
        View card = a.getSupportFragmentManager().findFragmentByTag("reportCard").getView();
        DropDownMenu cardMenu = card.findViewById(R.id.dropDownMenu1);
        failing("achievementAnalysis/classAchievementMark");
        cardMenu.getTab(a, 2).performClick();
        clickBatch(cardMenu, 1);
        card.findViewById(R.id.tv_ok).performClick();
        settle();
        assertEquals("期中考试", cardMenu.getTabText(2));
        // The earlier exam's students are cleared and the empty view is shown.
        assertEquals(0, ((RecyclerView) card.findViewById(R.id.rv_classStudent)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.empty_view).getVisibility());
    }

    /** The score routes again, after a test made some of them fail. */
    @After
    public void restoreRoutes() {
        // This runs after every test, including those where failing() replaced a score route.
        new ScoreRoutes().add(server);
    }

    /** Opens the class analysis of 一年级(1)班. */
    private FragmentActivity startClassAnalysis() {
        GradeClass gc = new GradeClass();
        gc.grade_name = "一年级";
        gc.class_name = "(1)班";
        gc.class_id = "11";
        gc.grade_id = "1";
        // Both grade_id and gradeId are set on the GradeClass.
        gc.gradeId = "1";
        // The GradeClass goes into the intent under the "gradeClass" key.
        Intent intent = new Intent(context(), ScoreAnalysisClassActivity.class).putExtra("gradeClass", gc);
        return Robolectric.buildActivity(ScoreAnalysisClassActivity.class, intent).setup().get();
    }

    /** Makes the server stand-in answer this score path with a server error. */
    private void failing(String path) {
        // Registering a handler under the same path replaces the working route until ScoreRoutes
        // adds it again.
        server.on("/mobileCampus/" + path, req -> {
            // The thrown exception makes the request fail on the server side.
            throw new IllegalStateException("stand-in: " + path + " made to fail");
        });
    }

    /**
     * Tapping right_layout opens the popup, and the tap on the list entry at that position follows
     * straight after, with no settle() in between.
     */
    private static void showMenuItem(Activity a, int position) {
        a.findViewById(R.id.right_layout).performClick();
        ((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, position);
    }

    /**
     * The axis's own formatter turns an x value into the label text the chart draws.
     */
    private static String label(Chart<?> chart, float x) {
        return chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis());
    }

    /** Taps the drop-down row with this name somewhere under root. */
    private static void clickRow(View root, String name) {
        // Only rows whose item is a DDMItem are compared, so lists with other item types are never
        // tapped.
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof DDMItem && name.equals(((DDMItem) list.getAdapter().getItem(i)).name)) {
                    list.performItemClick(null, i, i);
                    // return leaves this list only; the ViewGroup loop further up still visits
                    // later children, so another list with a row of the same name is tapped as
                    // well.
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickRow(((ViewGroup) root).getChildAt(i), name);
            }
        }
    }

    /** Taps the batch drop-down's row at this position (its rows carry no item to find by name). */
    private static void clickBatch(View root, int position) {
        ((ListView) root.findViewById(R.id.constellation)).performItemClick(null, position, position);
    }

    private static void layout(View v) {
        // Zero specs are unspecified sizes, so the view measures its content before being given
        // fixed bounds.
        v.measure(0, 0);
        // With fixed bounds of 1000 × 3000, the list binds its rows, and getChildAt can then reach
        // them.
        v.layout(0, 0, 1000, 3000);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }
}
