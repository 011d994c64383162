/*
 * Tests the work report host screen, whose grid of report types starts a different form for each
 * position: 0 to 2 open the daily/weekly/monthly form with the position as its flag, 3 the visit
 * form, 4 the plain report, and 5 nothing. reportTo plays the part of the contact picker: it reads
 * the groups the form sends, ticks the given names, and returns the same list as the result. The
 * other tests cover the report records with their comments, a login again after the session
 * expires, and the statistics tab's back button.
 */
package com.Garmelix.EZhiXue.wreport;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXue.activity.WorkReportActivity;
import com.Garmelix.EZhiXue.activity.WorkReportAddActivity;
import com.Garmelix.EZhiXue.activity.WorkReportDWMActivity;
import com.Garmelix.EZhiXue.activity.WorkReportDWMDetailActivity;
import com.Garmelix.EZhiXue.activity.WorkReportDetailActivity;
import com.Garmelix.EZhiXue.activity.WorkReportVisitActivity;
import com.Garmelix.EZhiXue.activity.WorkReportVisitDetailActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work report (WREPORT-01 to 06), opened from its home-feed message. */
public class WorkReportTest extends FeedScreenTest {

    /**
     * The item is clicked with a null view and the position also passed as the id, so the grid's
     * listener only gets a position to go by.
     */
    private static void chooseType(WorkReportActivity host, int position) {
        ((GridView) host.findViewById(R.id.gv_model)).performItemClick(null, position, position);
    }

    /** Opens the report-to picker; the server's department contacts come without me. Ticks the named people. */
    private static String reportTo(Activity form, String... names) {
        // Returns each contact the form offered as "group:name", space-separated, so one assertion
        // checks both which groups and which people came from the server.
        tap(form, R.id.rl_reportTo);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectContactShowActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ContactGroup> groups = pick.getParcelableArrayListExtra("contactGroups");
        StringBuilder shown = new StringBuilder();
        for (ContactGroup g : groups) {
            for (InnerRst c : g.list) {
                shown.append(g.name).append(':').append(c.name).append(' ');
                // Every contact is set, not only the named ones, so each call replaces the earlier
                // choice, and a call with no names clears it.
                c.checked = Arrays.asList(names).contains(c.name);
            }
        }
        // The same group objects, now ticked, go back through onActivityResult, as the picker
        // would return them.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contactGroups", groups));
        return shown.toString().trim();
    }

    @Test
    public void choosesAReportTypeToFillIn() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        GridView types = (GridView) host.findViewById(R.id.gv_model);
        assertEquals("日报", ((TextView) types.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals("汇报", ((TextView) types.getChildAt(4).findViewById(R.id.tv)).getText().toString());
        // Positions 0, 1 and 2 must start the same form, told apart only by a flag extra equal to
        // the position.
        for (int flag = 0; flag < 3; flag++) {
            chooseType(host, flag);
            Intent dwm = shadowOf(host).getNextStartedActivity();
            assertEquals(WorkReportDWMActivity.class.getName(), dwm.getComponent().getClassName());
            assertEquals(flag, dwm.getIntExtra("flag", -1));
        }
        chooseType(host, 3);
        assertEquals(WorkReportVisitActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        chooseType(host, 4);
        assertEquals(WorkReportAddActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        chooseType(host, 5);
        // Position 5 starts no screen, so the queue of started intents is empty.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void weeklyReportIsWrittenForTheChosenColleagues() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        chooseType(host, 1);
        WorkReportDWMActivity form = next(host, WorkReportDWMActivity.class);
        assertEquals("周报", text(form, R.id.titleName));
        assertEquals("本周工作", text(form, R.id.tv_planed));
        assertEquals("下周计划", text(form, R.id.tv_planing));
        // With two people chosen, the field shows the first name followed by the count of people;
        // with one it shows just that name.
        assertEquals("教务处:王强 语文组:刘芳", reportTo(form, "王强", "刘芳"));
        assertEquals("王强等2人", text(form, R.id.tv_reportTo));
        ((TextView) form.findViewById(R.id.et_planed)).setText("期中考试出卷");
        // Only the first plan field is filled, and the form must stay open after submit.
        tap(form, R.id.btn_submit);
        assertFalse(form.isFinishing());
        reportTo(form, "刘芳");
        assertEquals("刘芳", text(form, R.id.tv_reportTo));
    }

    @Test
    public void visitAndPlainReportNameWhoTheyGoTo() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        chooseType(host, 3);
        WorkReportVisitActivity visit = next(host, WorkReportVisitActivity.class);
        assertEquals("拜访", text(visit, R.id.titleName));
        reportTo(visit, "王强");
        assertEquals("王强", text(visit, R.id.tv_reportTo));
        chooseType(host, 4);
        WorkReportAddActivity report = next(host, WorkReportAddActivity.class);
        assertEquals("汇报", text(report, R.id.titleName));
        reportTo(report, "王强", "刘芳");
        // The plain report puts a prefix before the same "first name and count" text, and shows
        // the prefix with an ellipsis when nobody is ticked.
        assertEquals("汇报给王强等2人", text(report, R.id.tv_reportTo));
        reportTo(report);
        assertEquals("汇报给...", text(report, R.id.tv_reportTo));
    }

    @Test
    public void expiredSessionLogsInAgainAndStillListsTheContacts() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        // The token is read before the sessions expire, so the inequality below proves that
        // opening the form stored a new one.
        String token = SpUtils.readStringValue(context(), "token");
        store().expireSessions();
        chooseType(host, 0);
        WorkReportDWMActivity form = next(host, WorkReportDWMActivity.class);
        assertEquals("日报", text(form, R.id.titleName));
        assertNotEquals(token, SpUtils.readStringValue(context(), "token"));
        // The picker still receives the same two department contacts after the login again.
        assertEquals("教务处:王强 语文组:刘芳", reportTo(form));
    }

    @Test
    public void recordsOpenEachKindOfReportAndItsComments() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        tap(host, R.id.tab_record);
        ExpandableListView records = (ExpandableListView) host.findViewById(R.id.explistview);
        assertEquals(8, records.getExpandableListAdapter().getGroupCount());
        // Flat positions 1, 2 and 14 (3 * 4 + 2) open the daily, plain and visit detail screens;
        // the daily detail is kept and checked after the other two are started.
        records.performItemClick(null, 1, 0);
        WorkReportDWMDetailActivity daily = next(host, WorkReportDWMDetailActivity.class);
        records.performItemClick(null, 2, 0);
        next(host, WorkReportDetailActivity.class);
        records.performItemClick(null, 3 * 4 + 2, 0);
        next(host, WorkReportVisitDetailActivity.class);

        NoScrollRecyclerView comments = (NoScrollRecyclerView) daily.findViewById(R.id.rv_comment);
        assertEquals(3, comments.getAdapter().getItemCount());
        // Send stays disabled while the comment field is empty; sending adds one comment (3 to 4),
        // clears the field and disables the button again.
        assertFalse(daily.findViewById(R.id.btn_send).isEnabled());
        ((TextView) daily.findViewById(R.id.et_comment)).setText("收到");
        assertTrue(daily.findViewById(R.id.btn_send).isEnabled());
        tap(daily, R.id.btn_send);
        assertEquals(4, comments.getAdapter().getItemCount());
        assertEquals("", text(daily, R.id.et_comment));
        assertFalse(daily.findViewById(R.id.btn_send).isEnabled());
        settle();
        // Deleting the first comment brings the count back to 3; settle runs first so the list has
        // laid out its new row.
        comments.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(3, comments.getAdapter().getItemCount());
    }

    @Test
    public void statisticsPageOnlyGoesBack() throws Exception {
        WorkReportActivity host = fromFeed(WorkReportActivity.class);
        // On the statistics tab the back button must finish the host screen.
        tap(host, R.id.tab_statistics);
        tap(host, R.id.left_layout_back);
        assertTrue(host.isFinishing());
    }
}
