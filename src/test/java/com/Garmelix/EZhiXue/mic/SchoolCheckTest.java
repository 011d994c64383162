/*
 * Covers the school's check lists, which sit on the pages of a ViewPager, then the personal list
 * with its edit and delete buttons, and the search screen. page() reaches a page's list through
 * the pager's FragmentPagerAdapter, and rows() turns a missing list into -1, so a wait on a row
 * count stays false rather than throwing while a page has no view yet. The refresh test points
 * HTTP traffic at a port with nothing listening and then gives the proxy back in a finally block.
 * The edit test follows an edit button's intent into the edit screen, submits it there, and then
 * reads the updated record back from the store.
 */
package com.Garmelix.EZhiXue.mic;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckEditActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckPersonalActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckSchoolActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckSearchActivity;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MIC-01..04, MIC-10: the school's morning and noon lists, my records (edit, delete) and the search. */
public class SchoolCheckTest extends MicTestBase {

    /**
     * A fragment that has not built its view yet gives null here.
     */
    private static RecyclerView page(MorningInspectCheckSchoolActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.vp_contain);
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // A null list makes rows() return -1, so the count wait keeps going.
        return v == null ? null : v.findViewById(R.id.rv_morningInspectCheck);
    }

    @Test
    public void listsTheMorningAndNoonChecksAndCallsAContact() {
        MorningInspectCheckSchoolActivity a = start(MorningInspectCheckSchoolActivity.class);
        // The first page holds the morning checks, two rows.
        waitFor(() -> rows(page(a, 0)) == 2);
        assertTrue(shown(row(page(a, 0), 1)).contains("陈小雨"));
        // The phone button opens a dialog that shows the contact's number.
        row(page(a, 0), 1).findViewById(R.id.tv_phone).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900001001"));

        ((ViewPager) a.findViewById(R.id.vp_contain)).setCurrentItem(1);
        // layout(a) always returns true, so it can sit in the condition and lay the screen out
        // again on each check after the page switch.
        waitFor(() -> layout(a) && rows(page(a, 1)) == 2);
        assertTrue(shown(row(page(a, 1), 0)).contains("赵子涵"));
        assertTrue(shown(row(page(a, 1), 1)).contains("孙浩然"));
    }

    /** MIC-01: a pull-down refresh that fails on the network keeps the rows, and their phone still opens. */
    @Test
    public void failedRefreshKeepsTheRows() throws Exception {
        MorningInspectCheckSchoolActivity a = start(MorningInspectCheckSchoolActivity.class);
        // The rows must be there before the drag, so a failed refresh has something to keep.
        waitFor(() -> rows(page(a, 0)) == 2);
        ViewPager pager = a.findViewById(R.id.vp_contain);
        PullToRefreshScrollView refresh = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.swipeRefreshLayout);
        int closed;
        // Port 0 makes the system choose a free port; closing the socket at the end of the try
        // leaves that port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // With the proxy port set to that closed port, the refresh request cannot connect and
        // fails on the network.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            drag(refresh, 300);
            settle();
        } finally {
            server.useAsProxy();
        }
        // The screen is laid out again so that row() measures the list after the failed refresh.
        layout(a);
        // Both rows are still there after the failure.
        assertEquals(2, rows(page(a, 0)));
        row(page(a, 0), 1).findViewById(R.id.tv_phone).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900001001"));
    }

    @Test
    public void editsMyRecord() {
        MorningInspectCheckPersonalActivity list = start(MorningInspectCheckPersonalActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_morningInspectCheck);
        waitFor(() -> rows(rv) == 2);
        // Position 1 is the second row, whose student the edit screen shows below.
        row(rv, 1).findViewById(R.id.btnEdit).performClick();
        Intent edit = next(list);
        // The intent is only captured and checked here; the edit screen is then started from it by
        // hand.
        assertEquals(MorningInspectCheckEditActivity.class.getName(), edit.getComponent().getClassName());

        MorningInspectCheckEditActivity a = start(MorningInspectCheckEditActivity.class, edit);
        settle();
        assertEquals("陈小雨", ((TextView) a.findViewById(R.id.tv_studentName)).getText().toString());
        // The label matches the record's check_type "0" that is asserted after submitting.
        assertEquals("晨检", ((TextView) a.findViewById(R.id.tv_checkType)).getText().toString());
        type(a, R.id.et_unit, "明湖区中医院");
        tap(a, R.id.iv_diagnose);
        tapInDialog("流行性感冒", "确定");
        // This first number is rejected with a toast and nothing is stored; the second number
        // below goes through.
        type(a, R.id.et_phone, "12345678901");
        tap(a, R.id.btn_submit);
        assertEquals("联系方式格式不正确", toast());
        type(a, R.id.et_phone, "13900001111");
        tap(a, R.id.btn_submit);
        // The edit screen finishes after a submit that was accepted.
        waitFor(a::isFinishing);

        // The record's medical unit, diagnosis and phone now hold the values entered on the edit
        // screen.
        Map<String, Object> rec = store().get("inspections", "1");
        assertEquals("明湖区中医院", rec.get("medical_unit"));
        assertEquals("流行性感冒", rec.get("diagnostic_result"));
        assertEquals("13900001111", rec.get("contact_phone"));
        assertEquals("0", rec.get("check_type"));
        // The list screen, started earlier, shows the new unit in its row once it has loaded
        // again.
        waitFor(() -> shown(row(rv, 1)).contains("明湖区中医院"));
    }

    @Test
    public void deletesMyRecord() {
        MorningInspectCheckPersonalActivity a = start(MorningInspectCheckPersonalActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_morningInspectCheck);
        waitFor(() -> rows(rv) == 2);
        row(rv, 0).findViewById(R.id.btnDelete).performClick();
        // The confirm dialog names the student on row 0.
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否删除赵子涵同学的晨检午检记录？"));
        tapInDialog("删除");
        waitFor(() -> rows(rv) == 1);
        // Record "4" is gone and three records remain, so the store held four before the delete.
        assertNull(store().get("inspections", "4"));
        assertEquals(3, all("inspections").size());
    }

    @Test
    public void searchesRecordsByDateAndName() {
        MorningInspectCheckSearchActivity a = start(MorningInspectCheckSearchActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_morninginspectcheck);
        settle();
        // rows() gives 0 and not -1, so the list has an adapter but no items until a date is
        // picked.
        assertEquals(0, rows(rv));
        // the first tab is the date, today's at first
        find(a.findViewById(R.id.dropDownMenu), v -> v instanceof TextView && v.hasOnClickListeners()).performClick();
        // Once the tab is open, its list is the only visible ListView under the menu.
        ListView dates = (ListView) find(a.findViewById(R.id.dropDownMenu), v -> v instanceof ListView && v.getVisibility() == View.VISIBLE);
        tapItem(dates, 0);
        // Today's date returns four records; searching by name then narrows them to one.
        waitFor(() -> rows(rv) == 4);
        type(a, R.id.et_studentName, "陈小雨");
        tap(a, R.id.tv_search);
        waitFor(() -> rows(rv) == 1);
        assertTrue(shown(row(rv, 0)).contains("体温38.2度"));
    }
}
