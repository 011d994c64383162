/*
 * Robolectric tests for the hidden-danger list screens, run against the seeded dangers. They cover
 * a user's own lists split into pager pages by state, a detail with its progress steps and a
 * reminder, the school dashboard's counts and the lists behind its tiles, and the report form's
 * month tables and yearly bar chart. Pager pages only get their views after layout, so each test
 * lays the screen out again before it waits for rows on a page. Results are checked in the visible
 * texts and in the pushes stored in the test store.
 */
package com.Garmelix.EZhiXue.hdi;

import android.view.View;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.HDIDetailActivity;
import com.Garmelix.EZhiXue.activity.HDIListActivity;
import com.Garmelix.EZhiXue.activity.HDIMyAndSchoolActivity;
import com.Garmelix.EZhiXue.activity.HDIReportFormActivity;
import com.Garmelix.EZhiXue.activity.HDISchoolListActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hidden danger: my lists and a detail (HDI-01, 07), reminding (08), the school dashboard and lists (03-05), the report form (06). */
public class HdiListsTest extends AppTestBase {

    @Test
    public void hazardsRelatedToMeAreListedByStateAndOpenTheirDetail() throws Exception {
        loginAs("liufang");
        HDIMyAndSchoolActivity a = Robolectric.buildActivity(HDIMyAndSchoolActivity.class).setup().get();
        // Laying the screen out makes the pager create its pages, without which Ui.page finds no
        // list.
        Ui.layout(a);
        View root = a.getWindow().getDecorView();
        // Page 0 lists the three dangers that concern liufang.
        waitFor(() -> Ui.rows(Ui.page(root, R.id.vp_hdi, 0, R.id.rv_hdi)) == 3);
        View first = Ui.row(Ui.page(root, R.id.vp_hdi, 0, R.id.rv_hdi), 0);
        assertEquals("教室窗户有异响", Ui.text(first, R.id.tv_describe));
        assertEquals("非隐患", Ui.text(first, R.id.tv_state));

        // 处理中: the overdue one, whose detail shows the steps so far and offers a reminder
        Ui.tap(a.findViewById(R.id.stl_hdi), "处理中");
        // After the tab change the screen is laid out again so that page 2 gets its view.
        Ui.layout(a);
        waitFor(() -> Ui.rows(Ui.page(root, R.id.vp_hdi, 2, R.id.rv_hdi)) == 1);
        Ui.row(Ui.page(root, R.id.vp_hdi, 2, R.id.rv_hdi), 0).performClick();
        HDIDetailActivity detail = Ui.next(a, HDIDetailActivity.class);
        assertEquals("处理中", Ui.text(detail, R.id.tv_state));
        assertEquals("重大隐患", Ui.text(detail, R.id.tv_hdi_level));
        View rv = detail.findViewById(R.id.rv_progress);
        // The detail shows three progress steps, and the first belongs to the handler, 王强.
        assertEquals(3, Ui.rows(rv));
        View handle = Ui.row(rv, 0);
        assertEquals("王强", Ui.text(handle, R.id.tv_handleUser));
        // A reminder is offered on the handler's step because this danger is overdue.
        assertEquals(View.VISIBLE, handle.findViewById(R.id.rl_remind).getVisibility());
        handle.findViewById(R.id.btn_remind).performClick();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // A push to the handler for danger 162 with an id other than the seeded 1602 shows that
        // the reminder created a new push.
        assertTrue(store().all("pushes").stream().anyMatch(p -> "102".equals(p.get("accept_person"))
                && "BTHDIHandleUnit".equals(p.get("class_name")) && "162".equals(p.get("linked_id")) && !"1602".equals(p.get("id"))));
    }

    @Test
    public void theSchoolDashboardCountsAndItsTilesOpenTheirLists() throws Exception {
        loginAs("zhanglin");
        HDIMyAndSchoolActivity a = Robolectric.buildActivity(HDIMyAndSchoolActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_contain)).setCurrentItem(1);
        // Laying out after switching to page 1 builds the dashboard page whose counters are read.
        Ui.layout(a);
        // Each counter reflects one seeded danger, and three dangers count as processed.
        waitFor(() -> "待处理(1)".equals(Ui.text(a, R.id.tv_toBeProsessedCount)));
        assertEquals("1", Ui.text(a, R.id.tv_majorDangerCount));
        assertEquals("1", Ui.text(a, R.id.tv_delayCount));
        assertEquals("1", Ui.text(a, R.id.tv_rectifiedCount));
        assertEquals("已处理(3)", Ui.text(a, R.id.tv_prosessedCount));

        a.findViewById(R.id.rl_majorHiddenDanger).performClick();
        HDISchoolListActivity major = Ui.next(a, HDISchoolListActivity.class);
        assertEquals("重大隐患", Ui.text(major, R.id.titleName));
        // The major-danger tile opens a list with only the one major danger.
        waitFor(() -> Ui.rows(major.findViewById(R.id.rv_hdi)) == 1);
        assertEquals("实验楼配电箱线路老化", Ui.text(Ui.row(major.findViewById(R.id.rv_hdi), 0), R.id.tv_describe));

        a.findViewById(R.id.rl_processed).performClick();
        HDIListActivity list = Ui.next(a, HDIListActivity.class);
        Ui.layout(list);
        View root = list.getWindow().getDecorView();
        // The processed tile opens a list whose page 3 holds the same three dangers counted on the
        // dashboard.
        waitFor(() -> Ui.rows(Ui.page(root, R.id.vp_hdi, 3, R.id.rv_hdi)) == 3);
    }

    @Test
    public void theReportFormShowsAMonthsRateTypesAndTheYearsRecord() throws Exception {
        loginAs("zhanglin");
        HDIReportFormActivity a = Robolectric.buildActivity(HDIReportFormActivity.class).setup().get();
        // settle() lets the form load before the year picker is opened.
        settle();
        a.findViewById(R.id.ll_year).performClick();
        // Each month popup that follows picks within the year chosen here.
        Ui.pickInPopup("2026");
        settle();
        a.findViewById(R.id.ll_month_analyse).performClick();
        Ui.pickInPopup("12月");
        View rate = a.findViewById(R.id.rv_analysis);
        // December's table has four rows, the first with count 3 and the last with count 1.
        waitFor(() -> Ui.rows(rate) == 4 && "3".equals(Ui.text(Ui.row(rate, 0), R.id.tv_count)));
        assertEquals("1", Ui.text(Ui.row(rate, 3), R.id.tv_count));

        a.findViewById(R.id.ll_month_type).performClick();
        Ui.pickInPopup("10月");
        View types = a.findViewById(R.id.rv_type);
        // October's types are listed with 消防安全 first and 用电安全 second.
        waitFor(() -> Ui.rows(types) == 3 && "1".equals(Ui.text(Ui.row(types, 0), R.id.tv_count)));
        assertEquals("消防安全", Ui.text(Ui.row(types, 0), R.id.tv_name));
        assertEquals("用电安全", Ui.text(Ui.row(types, 1), R.id.tv_name));

        BarChart history = a.findViewById(R.id.bar_line_history);
        // The history has one bar per month, and the twelfth bar, December, is 3.
        assertEquals(12, history.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3f, history.getData().getDataSetByIndex(0).getEntryForIndex(11).getY(), 0f);
    }
}
